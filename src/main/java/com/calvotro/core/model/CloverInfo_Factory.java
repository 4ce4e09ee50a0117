/*
 * Dagger factory for CloverInfo that keeps seven string providers and hands the providers
 * themselves, not their values, to each new instance. CloverInfo calls them only when a getter
 * runs, so building an instance does no lookups. The strings reflect whatever the providers return
 * at first use.
 */
package com.calvotro.core.model;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverInfo_Factory implements Factory<CloverInfo> {
  private final Provider<String> deviceIdProvider;

  private final Provider<String> merchantIdProvider;

  private final Provider<String> deviceSerialProvider;

  private final Provider<String> authTokenProvider;

  private final Provider<String> userAgentProvider;

  private final Provider<String> urlProvider;

  private final Provider<String> employeeIdProvider;

  public CloverInfo_Factory(
      Provider<String> deviceIdProvider,
      Provider<String> merchantIdProvider,
      Provider<String> deviceSerialProvider,
      Provider<String> authTokenProvider,
      Provider<String> userAgentProvider,
      Provider<String> urlProvider,
      Provider<String> employeeIdProvider) {
    this.deviceIdProvider = deviceIdProvider;
    this.merchantIdProvider = merchantIdProvider;
    this.deviceSerialProvider = deviceSerialProvider;
    this.authTokenProvider = authTokenProvider;
    this.userAgentProvider = userAgentProvider;
    this.urlProvider = urlProvider;
    this.employeeIdProvider = employeeIdProvider;
  }

  @Override
  public CloverInfo get() {
    // Every get() creates a separate CloverInfo with its own empty cache, so values cached by one
    // instance are not seen by another.
    CloverInfo instance = newInstance();
    CloverInfo_MembersInjector.injectDeviceIdProvider(instance, deviceIdProvider);
    CloverInfo_MembersInjector.injectMerchantIdProvider(instance, merchantIdProvider);
    CloverInfo_MembersInjector.injectDeviceSerialProvider(instance, deviceSerialProvider);
    CloverInfo_MembersInjector.injectAuthTokenProvider(instance, authTokenProvider);
    CloverInfo_MembersInjector.injectUserAgentProvider(instance, userAgentProvider);
    CloverInfo_MembersInjector.injectUrlProvider(instance, urlProvider);
    // Leaving this provider unset would make getEmployeeId throw, because that getter dereferences
    // it without a check.
    CloverInfo_MembersInjector.injectEmployeeIdProvider(instance, employeeIdProvider);
    return instance;
  }

  /**
   * Static entry point that only wraps the constructor and makes no provider calls.
   */
  public static CloverInfo_Factory create(
      Provider<String> deviceIdProvider,
      Provider<String> merchantIdProvider,
      Provider<String> deviceSerialProvider,
      Provider<String> authTokenProvider,
      Provider<String> userAgentProvider,
      Provider<String> urlProvider,
      Provider<String> employeeIdProvider) {
    return new CloverInfo_Factory(
        deviceIdProvider,
        merchantIdProvider,
        deviceSerialProvider,
        authTokenProvider,
        userAgentProvider,
        urlProvider,
        employeeIdProvider);
  }

  /**
   * Returns a bare instance with no providers: its getters return null until setters run, and
   * getEmployeeId throws a NullPointerException.
   */
  public static CloverInfo newInstance() {
    return new CloverInfo();
  }
}
