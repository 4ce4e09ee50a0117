/*
 * Checks in the background whether a permission set is allowed for an account, then calls
 * onAllowed or onNotAllowed on the main thread. The shorter constructors pass null for packageName
 * and minimumRole. The Fragment and Context forms differ only in what they hand to
 * ConnectorSafeAsyncTask. Subclasses override the two hooks, which do nothing by default.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.app.Fragment;
import android.content.Context;

import com.calvotro.sdk.v3.employees.AccountRole;
import com.calvotro.sdk.v3.employees.Roles;

/**
 * A ConnectorSafeAsyncTask that checks whether a permission set is allowed or not.
 */
public abstract class CheckPermissionTask extends ConnectorSafeAsyncTask<Void, Void, Boolean> {
  private final Account account;
  private final String permissionSetName;

  private final String packageName;
  private final AccountRole minimumRole;

  public CheckPermissionTask(Fragment fragment, Account account, String permissionSetName) {
    this(fragment, account, permissionSetName, null);
  }

  public CheckPermissionTask(Context context, Account account, String permissionSetName) {
    this(context, account, permissionSetName, null);
  }

  public CheckPermissionTask(Fragment fragment, Account account, String permissionSetName, String packageName) {
    this(fragment, account, permissionSetName, packageName, null);
  }

  public CheckPermissionTask(Context context, Account account, String permissionSetName, String packageName) {
    this(context, account, permissionSetName, packageName, null);
  }

  public CheckPermissionTask(Fragment fragment, Account account, String permissionSetName, String packageName, AccountRole minimumRole) {
    super(fragment);
    this.account = account;
    this.permissionSetName = permissionSetName;
    this.packageName = packageName;
    this.minimumRole = minimumRole;
  }

  public CheckPermissionTask(Context context, Account account, String permissionSetName, String packageName, AccountRole minimumRole) {
    super(context);
    this.account = account;
    this.permissionSetName = permissionSetName;
    this.packageName = packageName;
    this.minimumRole = minimumRole;
  }

  /**
   * Marked final, so subclasses change only the outcome hooks. With no context the check returns
   * false, which leads to onNotAllowed.
   */
  @Override protected final Boolean doInBackground(Void... params) {
    if(getContext() == null) {
      return false;
    }
    Roles roles = new Roles(getContext(), account);
    // The third argument is always null here, and packageName and minimumRole are null when a
    // shorter constructor was used.
    return roles.isPermissionAllowed(permissionSetName, packageName, null, minimumRole);
  }

  @Override
  protected void onSafePostExecute(Boolean allowed) {
    if (allowed) {
      onAllowed();
    } else {
      onNotAllowed();
    }
  }

  protected void onAllowed() {
    // override me
  }

  protected void onNotAllowed() {
    // override me
  }
}
