/*
 * Supplies an AppRepository by taking an AppRepositoryImpl from its provider and passing it
 * through RepositoryModule.provideAppRepository. The static method throws a NullPointerException
 * if the module returns null, so get() never yields null. DaggerDataComponent wraps this factory
 * in DoubleCheck, so within that component its get() runs only once.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.AppRepositoryImpl;
import com.calvotro.appupdater2.domain.repository.AppRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideAppRepositoryFactory implements Factory<AppRepository> {
  private final RepositoryModule module;

  private final Provider<AppRepositoryImpl> appRepositoryProvider;

  public RepositoryModule_ProvideAppRepositoryFactory(
      RepositoryModule module, Provider<AppRepositoryImpl> appRepositoryProvider) {
    this.module = module;
    this.appRepositoryProvider = appRepositoryProvider;
  }

  @Override
  public AppRepository get() {
    // Each call asks the implementation provider again; any reuse of the object comes from how
    // that provider is set up.
    return provideAppRepository(module, appRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideAppRepositoryFactory create(
      RepositoryModule module, Provider<AppRepositoryImpl> appRepositoryProvider) {
    return new RepositoryModule_ProvideAppRepositoryFactory(module, appRepositoryProvider);
  }

  /** Proxies {@link RepositoryModule#provideAppRepository(AppRepositoryImpl)}. */
  public static AppRepository provideAppRepository(
      RepositoryModule instance, AppRepositoryImpl repository) {
    return Preconditions.checkNotNull(
        instance.provideAppRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
