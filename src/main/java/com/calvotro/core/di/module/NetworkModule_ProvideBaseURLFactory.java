/*
 * Supplies the cloud base URL by passing the CloverInfo from its provider to the module's
 * provideBaseURL and rejecting a null result.
 */
package com.calvotro.core.di.module;

import com.calvotro.core.model.CloverInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Base URL of the cloud, from CloverInfo; worked out again on every get().
 */
public final class NetworkModule_ProvideBaseURLFactory implements Factory<String> {
  private final NetworkModule module;

  /**
   * Read again on each get(), so the URL follows whatever CloverInfo the provider returns at that
   * moment.
   */
  private final Provider<CloverInfo> cloverInfoProvider;

  public NetworkModule_ProvideBaseURLFactory(NetworkModule module, Provider<CloverInfo> cloverInfoProvider) {
    this.module = module;
    this.cloverInfoProvider = cloverInfoProvider;
  }

  @Override
  public String get() {
    return provideBaseURL(module, cloverInfoProvider.get());
  }

  public static NetworkModule_ProvideBaseURLFactory create(NetworkModule module, Provider<CloverInfo> cloverInfoProvider) {
    return new NetworkModule_ProvideBaseURLFactory(module, cloverInfoProvider);
  }

  public static String provideBaseURL(NetworkModule instance, CloverInfo cloverInfo) {
    // A null URL from the module throws NullPointerException with this message, so it never
    // reaches a Retrofit builder.
    return Preconditions.checkNotNull(instance.provideBaseURL(cloverInfo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
