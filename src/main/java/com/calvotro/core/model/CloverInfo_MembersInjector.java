/*
 * Static setters that store each provider directly in CloverInfo's package-private fields, with no
 * null checks and no call to the provider.
 */
package com.calvotro.core.model;

import javax.inject.Provider;

public final class CloverInfo_MembersInjector {
  public static void injectDeviceIdProvider(
      CloverInfo instance, Provider<String> deviceIdProvider) {
    // Storing the provider rather than its value defers the lookup to CloverInfo's getters, which
    // then cache non-null results.
    instance.deviceIdProvider = deviceIdProvider;
  }

  public static void injectMerchantIdProvider(
      CloverInfo instance, Provider<String> merchantIdProvider) {
    instance.merchantIdProvider = merchantIdProvider;
  }

  public static void injectDeviceSerialProvider(
      CloverInfo instance, Provider<String> deviceSerialProvider) {
    instance.deviceSerialProvider = deviceSerialProvider;
  }

  public static void injectAuthTokenProvider(
      CloverInfo instance, Provider<String> authTokenProvider) {
    instance.authTokenProvider = authTokenProvider;
  }

  public static void injectUserAgentProvider(
      CloverInfo instance, Provider<String> userAgentProvider) {
    instance.userAgentProvider = userAgentProvider;
  }

  public static void injectUrlProvider(CloverInfo instance, Provider<String> urlProvider) {
    instance.urlProvider = urlProvider;
  }

  public static void injectEmployeeIdProvider(
      CloverInfo instance, Provider<String> employeeIdProvider) {
    // A null is stored as is, and getEmployeeId dereferences this field without a check, unlike
    // the other getters.
    instance.employeeIdProvider = employeeIdProvider;
  }
}
