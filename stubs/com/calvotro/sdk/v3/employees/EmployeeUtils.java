// Stands in for the platform SDK: how an employee is shown.
package com.calvotro.sdk.v3.employees;

import android.text.TextUtils;

public class EmployeeUtils {
  /** The nickname when the employee has one, else the name. */
  public static String getDisplayName(Employee employee) {
    String nickname = employee.getNickname();
    return TextUtils.isEmpty(nickname) ? employee.getName() : nickname;
  }
}
