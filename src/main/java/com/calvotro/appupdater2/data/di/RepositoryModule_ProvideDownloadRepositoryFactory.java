/*
 * Supplies a DownloadRepository by taking a DownloadRepositoryImpl from its provider and handing
 * it to RepositoryModule.provideDownloadRepository. A null result from the module raises a
 * NullPointerException instead of being returned. DaggerDataComponent wraps this factory in
 * DoubleCheck, so the repository is resolved once per component and then reused.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.DownloadRepositoryImpl;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RepositoryModule_ProvideDownloadRepositoryFactory
    implements Factory<DownloadRepository> {
  private final RepositoryModule module;

  private final Provider<DownloadRepositoryImpl> downloadRepositoryProvider;

  public RepositoryModule_ProvideDownloadRepositoryFactory(
      RepositoryModule module, Provider<DownloadRepositoryImpl> downloadRepositoryProvider) {
    this.module = module;
    this.downloadRepositoryProvider = downloadRepositoryProvider;
  }

  @Override
  public DownloadRepository get() {
    // Does no caching of its own: every call pulls from downloadRepositoryProvider, which in
    // DaggerDataComponent is cached.
    return provideDownloadRepository(module, downloadRepositoryProvider.get());
  }

  public static RepositoryModule_ProvideDownloadRepositoryFactory create(
      RepositoryModule module, Provider<DownloadRepositoryImpl> downloadRepositoryProvider) {
    return new RepositoryModule_ProvideDownloadRepositoryFactory(
        module, downloadRepositoryProvider);
  }

  /** Proxies {@link RepositoryModule#provideDownloadRepository(DownloadRepositoryImpl)}. */
  public static DownloadRepository provideDownloadRepository(
      RepositoryModule instance, DownloadRepositoryImpl repository) {
    return Preconditions.checkNotNull(
        instance.provideDownloadRepository(repository),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
