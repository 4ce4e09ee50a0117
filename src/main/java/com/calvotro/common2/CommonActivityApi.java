/*
 * Contract that shared setup code uses to reach an activity. It covers setup completion and result
 * delivery, and the session objects: auth result, account, merchant, employee and clover. It also
 * covers service connectors looked up by key, application-wide flags, and lifecycle queries such
 * as isFinishing. CommonAppCompatActivity implements it, mostly over its own fields and a
 * CommonActivityState.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.calvotro.common.merchant.ServicePlanFeatures;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.util.CloverAuth;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

public interface CommonActivityApi {
  /**
   * CommonAppCompatActivity forwards this to its onSetupCompleteActivityResult hook, which is
   * empty by default.
   */
  void deliverSetupCompleteActivityResult(int requestCode, int resultCode, Intent data);
  boolean completeSetup();

  @Deprecated
  CloverAuth.AuthResult getAuthResult();
  void setAuthResult(CloverAuth.AuthResult authResult);

  Context getContext();

  PermissionsChecker getPermissionsChecker();

  Account getAccount();
  void setAccount(Account account);

  /**
   * In CommonAppCompatActivity this is the token of the stored auth result, or null when no auth
   * result has been set.
   */
  String getToken();

  Merchant getMerchant();
  void setMerchant(Merchant merchant);

  Employee getEmployee();
  void setEmployee(Employee employee);

  Clover getClover();
  void setClover(Clover clover);

  CommonApplicationApi getCommonApplication();

  boolean isSystemSecure();
  boolean isAnalytics();

  ServicePlanFeatures getServicePlan();

  <S extends ServiceConnector> S getConnector(String key);

  boolean isAccessPermissionRequired();

  boolean isApkDependenciesMet();
  void onApkDependenciesFailed();
  void startPinLoginActivity();
  void disconnect();
  boolean isFinishing();

  boolean isRequiresEmployee();

  void finish();

  CommonActivityState getState();

  String getPackageName();
  PackageManager getPackageManager();
}
