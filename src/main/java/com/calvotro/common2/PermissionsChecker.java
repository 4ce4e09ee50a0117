package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.sdk.v3.employees.Employee;

import java.util.Map;

/**
 * Every method throws, so any call fails at runtime.
 */
public class PermissionsChecker {

    public Map<?, Boolean> checkPermissions(Context context, Account account, Employee employee) {
        throw null;
    }

    public boolean checkAccessPermission(Context context, Account account, Employee employee) {
        throw null;
    }

    void notifyStartChecking() {
        throw null;
    }

    void notifyChecked() {     
        throw null;
    }
    
    /**
     * Notified when a permission check begins and when it completes.
     */
    public interface Listener {
        void onStartChecking();
        void onPermissionsChecked(PermissionsChecker source);
    }
}
