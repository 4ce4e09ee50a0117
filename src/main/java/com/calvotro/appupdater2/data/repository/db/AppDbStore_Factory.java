/*
 * Dagger factory for AppDbStore: get() builds an empty store with newInstance, fills its DAO field
 * through AppDbStore_MembersInjector with a DAO taken from the provider on that call, and returns
 * it, so each get() yields a new store.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppDbStore_Factory implements Factory<AppDbStore> {
  private final Provider<AppInfoDao> appInfoDaoProvider;

  public AppDbStore_Factory(Provider<AppInfoDao> appInfoDaoProvider) {
    this.appInfoDaoProvider = appInfoDaoProvider;
  }

  @Override
  public AppDbStore get() {
    AppDbStore instance = newInstance();
    AppDbStore_MembersInjector.injectAppInfoDao(instance, appInfoDaoProvider.get());
    return instance;
  }

  public static AppDbStore_Factory create(Provider<AppInfoDao> appInfoDaoProvider) {
    return new AppDbStore_Factory(appInfoDaoProvider);
  }

  /**
   * The store returned here has no DAO yet; callers must inject one before use, as get() does.
   */
  public static AppDbStore newInstance() {
    return new AppDbStore();
  }
}
