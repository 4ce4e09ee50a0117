/*
 * Dagger factory for DownloadDbStore: get() creates a bare store, injects a DAO fetched from the
 * provider on that call, and returns it, so each get() yields a new store.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadDbStore_Factory implements Factory<DownloadDbStore> {
  private final Provider<DownloadInfoDao> downloadInfoDaoProvider;

  public DownloadDbStore_Factory(Provider<DownloadInfoDao> downloadInfoDaoProvider) {
    this.downloadInfoDaoProvider = downloadInfoDaoProvider;
  }

  @Override
  public DownloadDbStore get() {
    // newInstance leaves the DAO null, so the injection on the next line must run before the store
    // is handed out.
    DownloadDbStore instance = newInstance();
    DownloadDbStore_MembersInjector.injectDownloadInfoDao(instance, downloadInfoDaoProvider.get());
    return instance;
  }

  public static DownloadDbStore_Factory create(Provider<DownloadInfoDao> downloadInfoDaoProvider) {
    return new DownloadDbStore_Factory(downloadInfoDaoProvider);
  }

  public static DownloadDbStore newInstance() {
    return new DownloadDbStore();
  }
}
