/*
 * Builds a fully wired AppRepositoryImpl for dagger. The no-arg constructor runs first, then the
 * three @Inject fields are set from their providers through AppRepositoryImpl_MembersInjector.
 */
package com.calvotro.appupdater2.data.repository;

import com.calvotro.appupdater2.data.repository.cloud.AppCloudStore;
import com.calvotro.appupdater2.data.repository.db.AppDbStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppRepositoryImpl_Factory implements Factory<AppRepositoryImpl> {
  private final Provider<AppCloudStore> appCloudStoreProvider;

  private final Provider<AppDbStore> appDbStoreProvider;

  private final Provider<String> deviceSerialProvider;

  public AppRepositoryImpl_Factory(
      Provider<AppCloudStore> appCloudStoreProvider,
      Provider<AppDbStore> appDbStoreProvider,
      Provider<String> deviceSerialProvider) {
    this.appCloudStoreProvider = appCloudStoreProvider;
    this.appDbStoreProvider = appDbStoreProvider;
    this.deviceSerialProvider = deviceSerialProvider;
  }

  @Override
  public AppRepositoryImpl get() {
    // Each get call creates a new repository with its own empty cache and asks every provider
    // again.
    AppRepositoryImpl instance = newInstance();
    AppRepositoryImpl_MembersInjector.injectAppCloudStore(instance, appCloudStoreProvider.get());
    AppRepositoryImpl_MembersInjector.injectAppDbStore(instance, appDbStoreProvider.get());
    AppRepositoryImpl_MembersInjector.injectDeviceSerial(instance, deviceSerialProvider.get());
    return instance;
  }

  /**
   * Only stores the providers. Nothing is resolved until get is called.
   */
  public static AppRepositoryImpl_Factory create(
      Provider<AppCloudStore> appCloudStoreProvider,
      Provider<AppDbStore> appDbStoreProvider,
      Provider<String> deviceSerialProvider) {
    return new AppRepositoryImpl_Factory(
        appCloudStoreProvider, appDbStoreProvider, deviceSerialProvider);
  }

  /**
   * Its stores stay null until injected, so the fetch and report methods cannot run on this bare
   * instance.
   */
  public static AppRepositoryImpl newInstance() {
    return new AppRepositoryImpl();
  }
}
