/*
 * Builds DownloadRepositoryImpl instances for Dagger. get() calls the no-argument constructor and
 * then sets the store, DownloadManager and Context fields from their providers through
 * DownloadRepositoryImpl_MembersInjector. Each get() makes a new instance and asks every provider
 * again, so sharing depends on how those providers are scoped. newInstance on its own leaves all
 * three fields null.
 */
package com.calvotro.appupdater2.data.repository;

import android.app.DownloadManager;
import android.content.Context;

import com.calvotro.appupdater2.data.repository.db.DownloadDbStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadRepositoryImpl_Factory implements Factory<DownloadRepositoryImpl> {
  private final Provider<DownloadDbStore> downloadDbStoreProvider;

  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<Context> contextProvider;

  public DownloadRepositoryImpl_Factory(
      Provider<DownloadDbStore> downloadDbStoreProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<Context> contextProvider) {
    this.downloadDbStoreProvider = downloadDbStoreProvider;
    this.downloadManagerProvider = downloadManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadRepositoryImpl get() {
    // The instance has null fields until the three inject calls below, and the repository's
    // methods use all of them, so it is returned only after every field is set.
    DownloadRepositoryImpl instance = newInstance();
    DownloadRepositoryImpl_MembersInjector.injectDownloadDbStore(instance, downloadDbStoreProvider.get());
    DownloadRepositoryImpl_MembersInjector.injectDownloadManager(instance, downloadManagerProvider.get());
    DownloadRepositoryImpl_MembersInjector.injectContext(instance, contextProvider.get());
    return instance;
  }

  public static DownloadRepositoryImpl_Factory create(
      Provider<DownloadDbStore> downloadDbStoreProvider,
      Provider<DownloadManager> downloadManagerProvider,
      Provider<Context> contextProvider) {
    return new DownloadRepositoryImpl_Factory(downloadDbStoreProvider, downloadManagerProvider, contextProvider);
  }

  public static DownloadRepositoryImpl newInstance() {
    return new DownloadRepositoryImpl();
  }
}
