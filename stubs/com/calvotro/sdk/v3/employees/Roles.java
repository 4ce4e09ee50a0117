// Stands in for the platform SDK: asks the merchants provider whether an app's permission set allows an employee in.
package com.calvotro.sdk.v3.employees;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.internal.util.UnstableCallClient;

/**
 * call(METHOD_IS_PERMISSION_ALLOWED) on the merchants provider, with the account, the permission set,
 * the app's package, the employee (null: the active one) and the least role that passes; the answer is
 * EXTRA_ALLOWED. No answer means not allowed.
 */
public class Roles {
  public static final String METHOD_IS_PERMISSION_ALLOWED = "isPermissionAllowed";
  public static final String EXTRA_ACCOUNT = "account";
  public static final String EXTRA_PERMISSION_SET = "permissionSet";
  public static final String EXTRA_PACKAGE = "package";
  public static final String EXTRA_EMPLOYEE_ID = "employeeId";
  public static final String EXTRA_MINIMUM_ROLE = "minimumRole";
  public static final String EXTRA_ALLOWED = "allowed";

  private final Context context;
  private final Account account;

  public Roles(Context context, Account account) {
    this.context = context;
    this.account = account;
  }

  public Boolean isPermissionAllowed(String permissionSetName, String packageName, String employeeId, AccountRole minimumRole) {
    Bundle extras = new Bundle();
    extras.putParcelable(EXTRA_ACCOUNT, account);
    extras.putString(EXTRA_PERMISSION_SET, permissionSetName);
    extras.putString(EXTRA_PACKAGE, packageName);
    extras.putString(EXTRA_EMPLOYEE_ID, employeeId);
    extras.putString(EXTRA_MINIMUM_ROLE, minimumRole == null ? null : minimumRole.name());
    Bundle result = new UnstableCallClient(context.getContentResolver(), MerchantsContract.AUTHORITY_URI)
        .call(METHOD_IS_PERMISSION_ALLOWED, null, extras, null);
    return result != null && result.getBoolean(EXTRA_ALLOWED, false);
  }
}
