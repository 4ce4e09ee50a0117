/*
 * Fills the dependency fields of a CommonActivity or CommonAppCompatActivity, in the same order
 * for both. The account is resolved first because the service connector manager is built from it,
 * with the activity as its connection listener. Each dependency comes from a protected factory
 * method. The merchant, clover and employee methods return null here, so a subclass can override
 * them to supply real values.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.Context;

import com.calvotro.common2.appservices.ServiceConnectorManager;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.v1.ServiceConnector;
import com.calvotro.sdk.v1.merchant.Merchant;
import com.calvotro.sdk.v3.employees.Employee;

public class CommonActivityInjector implements DependencyInjector.Injector<CommonActivity> {

  @Override
  public void injectDependency(CommonActivity testActivity) {
    // The account must be assigned before the next call, which reads it from the activity.
    testActivity.account = getAccount(testActivity);
    testActivity.mServiceConnectorManager = getServiceConnectorManager(testActivity,
        testActivity.account, testActivity);
    testActivity.setupTaskCreator = getSetupTaskCreator();
    testActivity.merchant = getMerchant();
    testActivity.clover = getClover();
    testActivity.employee = getEmployee();
  }

  /**
   * The same dependencies for the AppCompat twin.
   */
  public void injectDependency(CommonAppCompatActivity activity) {
    activity.account = getAccount(activity);
    activity.mServiceConnectorManager = getServiceConnectorManager(activity, activity.account, activity);
    activity.setupTaskCreator = getSetupTaskCreator();
    activity.merchant = getMerchant();
    activity.clover = getClover();
    activity.employee = getEmployee();
  }

  protected Account getAccount(Context context) {
    return CloverAccount.getAccount(context);
  }

  protected ServiceConnectorManager getServiceConnectorManager(Context context, Account account, ServiceConnector.OnServiceConnectedListener onServiceConnectedListener) {
    return new ServiceConnectorManager(context, account, onServiceConnectedListener);
  }

  protected SetupAsyncTask.SetupAsyncTaskCreator getSetupTaskCreator(){
    return new SetupAsyncTask.SetupAsyncTaskCreator();
  }

  /**
   * Returns null unless a subclass overrides it; getClover and getEmployee behave the same way.
   */
  protected Merchant getMerchant(){
    return null;
  }

  protected Clover getClover(){
    return null;
  }

  protected Employee getEmployee() {
    return null;
  }

}
