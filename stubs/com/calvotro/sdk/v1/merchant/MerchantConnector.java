// Stands in for the platform SDK: the connector of the platform's merchant service (v1).
package com.calvotro.sdk.v1.merchant;

import android.accounts.Account;
import android.content.Context;
import android.os.IBinder;
import com.calvotro.sdk.v1.ServiceConnector;

/** Binds the platform's service by its action in the platform's package, and calls it. */
public class MerchantConnector extends ServiceConnector<IMerchantService> {
  public static final String SERVICE_ACTION = "com.calvotro.common.intent.action.MERCHANT_SERVICE";
  public static final String SERVICE_PACKAGE = "com.calvotro.engine";

  public MerchantConnector(Context context, Account account, OnServiceConnectedListener client) {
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
  protected IMerchantService getServiceInterface(IBinder service) {
    return IMerchantService.Stub.asInterface(service);
  }
}
