/*
 * Supplies a PackageRepository by taking a PackageRepositoryImpl from its provider and passing it
 * through RepositoryModule.providePackageRepository. The static method turns a null module result
 * into a NullPointerException, so get() never yields null. DaggerDataComponent wraps this factory
 * in DoubleCheck, so the object is built once and shared.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.PackageRepositoryImpl;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvidePackageRepositoryFactory
    implements Factory<PackageRepository> {
  private final RepositoryModule module;

  private final Provider<PackageRepositoryImpl> packageRepositoryProvider;

  public RepositoryModule_ProvidePackageRepositoryFactory(
      RepositoryModule module, Provider<PackageRepositoryImpl> packageRepositoryProvider) {
    this.module = module;
    this.packageRepositoryProvider = packageRepositoryProvider;
  }

  @Override
  public PackageRepository get() {
    // Every call asks packageRepositoryProvider again, which in DaggerDataComponent is itself
    // cached.
    return providePackageRepository(module, packageRepositoryProvider.get());
  }

  public static RepositoryModule_ProvidePackageRepositoryFactory create(
      RepositoryModule module, Provider<PackageRepositoryImpl> packageRepositoryProvider) {
    return new RepositoryModule_ProvidePackageRepositoryFactory(module, packageRepositoryProvider);
  }

  /** Proxies {@link RepositoryModule#providePackageRepository(PackageRepositoryImpl)}. */
  public static PackageRepository providePackageRepository(
      RepositoryModule instance, PackageRepositoryImpl repository) {
    return Preconditions.checkNotNull(
        instance.providePackageRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
