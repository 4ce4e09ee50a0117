/*
 * Presents an employee as read-only getters over the Bundle passed in at construction, each
 * reading one fixed key and falling back to a default when the key is absent: empty string for
 * text, false for flags, 0 for the modified time and EMPLOYEE for the role.
 */
package com.calvotro.impl;

import android.os.Bundle;
import android.text.TextUtils;

import com.calvotro.sdk.Employee;

public class EmployeeImpl implements Employee {
    final Bundle mBundle;

    public EmployeeImpl(Bundle bundle) {
        mBundle = bundle;
    }
    @Override
    public String getId() {
        return mBundle.getString("employeeId", "");
    }

    @Override
    public String getNickname() {
        return mBundle.getString("employeeNickname", "");
    }

    @Override
    public String getName() {
        return mBundle.getString("employeeName", "");
    }

    @Override
    public Role getRole() {
        // A missing key yields "EMPLOYEE", and an empty stored string falls through to the return
        // below; any other name must match a Role constant or valueOf throws
        // IllegalArgumentException.
        String role = mBundle.getString("employeeRole", "EMPLOYEE");
        if (!TextUtils.isEmpty(role)) {
            return Role.valueOf(role);
        }
        return Role.EMPLOYEE;
    }

    @Override
    public boolean isActive() {
        return mBundle.getBoolean("employeeIsActive", false);
    }

    @Override
    public String getDisplayName() {
        String nickname = getNickname();
        // An empty nickname falls back to the name, which is itself "" when unset.
        return TextUtils.isEmpty(nickname) ? getName() : nickname;
    }

    @Override
    public boolean isPinSet() {
        Boolean pinSet = mBundle.getBoolean("employeePinSet");
        if (pinSet == null) {
            return false;
        }
        return pinSet;
    }

    @Override
    public long getModifiedTime() {
        return mBundle.getLong("employeeModifiedTime", 0L);
    }

    @Override
    public String getEmail() {
        return mBundle.getString("employeeEmail", "");
    }

    @Override
    public String getUnhashedPin() {
        return mBundle.getString("employeeUnhashedPin", "");
    }
}
