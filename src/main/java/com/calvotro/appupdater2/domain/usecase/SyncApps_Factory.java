/*
 * Builds SyncApps instances for Dagger: get() creates an instance with the no-argument constructor
 * and injects the app and package repositories through SyncApps_MembersInjector, querying each
 * Provider on every call.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Only silences unchecked and raw-type warnings; it changes no behaviour.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SyncApps_Factory implements Factory<SyncApps> {
  private final Provider<AppRepository> appRepositoryProvider;

  private final Provider<PackageRepository> packageRepositoryProvider;

  public SyncApps_Factory(Provider<AppRepository> appRepositoryProvider,
      Provider<PackageRepository> packageRepositoryProvider) {
    this.appRepositoryProvider = appRepositoryProvider;
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public SyncApps get() {
    // Fields are null until the two inject calls; callers of newInstance must inject themselves.
    SyncApps instance = newInstance();
    SyncApps_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
    SyncApps_MembersInjector.injectPackageRepository(instance, packageRepositoryProvider.get());
    return instance;
  }

  public static SyncApps_Factory create(Provider<AppRepository> appRepositoryProvider,
      Provider<PackageRepository> packageRepositoryProvider) {
    return new SyncApps_Factory(appRepositoryProvider, packageRepositoryProvider);
  }

  public static SyncApps newInstance() {
    return new SyncApps();
  }
}
