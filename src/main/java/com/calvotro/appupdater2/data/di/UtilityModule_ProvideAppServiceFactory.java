/*
 * Turns UtilityModule.provideAppService into a Factory<AppService>: get fetches a Retrofit from
 * its provider, has the module create the service proxy and rejects a null result with a
 * NullPointerException.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.cloud.service.AppService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class UtilityModule_ProvideAppServiceFactory implements Factory<AppService> {
  private final UtilityModule module;

  private final Provider<Retrofit> retrofitProvider;

  public UtilityModule_ProvideAppServiceFactory(
      UtilityModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public AppService get() {
    // The Retrofit provider is called on every get, and the module builds a new proxy from it each
    // time.
    return provideAppService(module, retrofitProvider.get());
  }

  public static UtilityModule_ProvideAppServiceFactory create(
      UtilityModule module, Provider<Retrofit> retrofitProvider) {
    return new UtilityModule_ProvideAppServiceFactory(module, retrofitProvider);
  }

  /**
   * This static entry point performs the same module call and null check without a factory
   * instance.
   */
  public static AppService provideAppService(UtilityModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideAppService(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
