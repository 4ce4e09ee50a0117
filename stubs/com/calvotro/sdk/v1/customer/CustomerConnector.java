// Stands in for the platform SDK: the connector of the platform's customer service (v1).
package com.calvotro.sdk.v1.customer;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import com.calvotro.sdk.v1.ServiceConnector;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class CustomerConnector extends ServiceConnector<ICustomerService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.CUSTOMER_SERVICE";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public CustomerConnector(Context context, Account account, OnServiceConnectedListener client) {
    super(context, account, client);
  }

  @Override
  protected String getServiceIntentAction() {
    return SERVICE_ACTION;
  }

  @Override
  protected String getServiceIntentPackage() {
    return SERVICE_PACKAGE;
  }

  @Override
  protected ICustomerService getServiceInterface(IBinder service) {
    return ICustomerService.Stub.asInterface(service);
  }
}
