/*
 * Dagger factory that creates a CloverHeaderInterceptor with its no-argument constructor and then
 * fills its two fields from the providers.
 */
package com.calvotro.core.interceptor;

import com.calvotro.core.AcceptLanguage;
import com.calvotro.core.model.CloverInfo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CloverHeaderInterceptor_Factory implements Factory<CloverHeaderInterceptor> {
  private final Provider<CloverInfo> cloverInfoProvider;

  private final Provider<AcceptLanguage> acceptLanguageProvider;

  public CloverHeaderInterceptor_Factory(
      Provider<CloverInfo> cloverInfoProvider, Provider<AcceptLanguage> acceptLanguageProvider) {
    this.cloverInfoProvider = cloverInfoProvider;
    this.acceptLanguageProvider = acceptLanguageProvider;
  }

  @Override
  public CloverHeaderInterceptor get() {
    // Each get() returns a new interceptor and asks both providers at that moment, so each
    // instance keeps the CloverInfo and AcceptLanguage objects it received.
    CloverHeaderInterceptor instance = newInstance();
    CloverHeaderInterceptor_MembersInjector.injectCloverInfo(instance, cloverInfoProvider.get());
    CloverHeaderInterceptor_MembersInjector.injectAcceptLanguage(
        instance, acceptLanguageProvider.get());
    return instance;
  }

  public static CloverHeaderInterceptor_Factory create(
      Provider<CloverInfo> cloverInfoProvider, Provider<AcceptLanguage> acceptLanguageProvider) {
    return new CloverHeaderInterceptor_Factory(cloverInfoProvider, acceptLanguageProvider);
  }

  /**
   * Returns an instance with no fields set, so cloverInfo must still be injected before the
   * interceptor handles a request.
   */
  public static CloverHeaderInterceptor newInstance() {
    return new CloverHeaderInterceptor();
  }
}
