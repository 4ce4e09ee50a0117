/*
 * Answers access checks by passing the context's package name and the employee's id, or null, to
 * Roles.isPermissionAllowed. It also keeps a listener list that the package-private notify methods
 * walk in registration order. Only classes in this package can announce the start and end of a
 * check.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.sdk.v3.employees.Employee;
import com.calvotro.sdk.v3.employees.Roles;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Asks the platform's roles whether an employee may use this app. A missing employee means the
 * active one; no answer means no access.
 */
public class PermissionsChecker {

    /**
     * Iteration runs over a snapshot, so a listener may add or remove listeners during a notify
     * loop without a ConcurrentModificationException.
     */
    private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();

    /**
     * The permissions checked, by name: this app's access.
     */
    public Map<?, Boolean> checkPermissions(Context context, Account account, Employee employee) {
        return Collections.singletonMap(context.getPackageName(), checkAccessPermission(context, account, employee));
    }

    public boolean checkAccessPermission(Context context, Account account, Employee employee) {
        // A new Roles is built for every call, so no answer is cached between checks.
        return new Roles(context, account).isPermissionAllowed(null, context.getPackageName(),
            employee == null ? null : employee.getId(), null);
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    void notifyStartChecking() {
        for (Listener listener : listeners) {
            listener.onStartChecking();
        }
    }

    void notifyChecked() {
        for (Listener listener : listeners) {
            listener.onPermissionsChecked(this);
        }
    }
    
    public interface Listener {
        void onStartChecking();
        void onPermissionsChecked(PermissionsChecker source);
    }
}
