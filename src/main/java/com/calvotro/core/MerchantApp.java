/*
 * Adds a subscription ID to AndroidAppInfo; the copy constructor hands other to the parent, then
 * copies appSubscriptionId.
 */
package com.calvotro.core;

@SuppressWarnings("checkstyle:designforextension")
public class MerchantApp extends AndroidAppInfo {

  public String appSubscriptionId;

  public MerchantApp() {
  }

  public MerchantApp( MerchantApp other ) {
    super( other );
    appSubscriptionId = other.appSubscriptionId;
  }
}
