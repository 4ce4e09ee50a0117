/*
 * Wraps UtilityModule.provideDownloadInfoDao as a Factory<DownloadInfoDao>: get resolves an
 * AppDatabase from its provider, has the module return that database's download DAO and throws a
 * NullPointerException if the result is null.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.db.AppDatabase;
import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideDownloadInfoDaoFactory
    implements Factory<DownloadInfoDao> {
  private final UtilityModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public UtilityModule_ProvideDownloadInfoDaoFactory(
      UtilityModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public DownloadInfoDao get() {
    // The database provider is consulted on every call, so each DAO is tied to whatever database
    // instance it returns then.
    return provideDownloadInfoDao(module, appDatabaseProvider.get());
  }

  public static UtilityModule_ProvideDownloadInfoDaoFactory create(
      UtilityModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new UtilityModule_ProvideDownloadInfoDaoFactory(module, appDatabaseProvider);
  }

  /**
   * This static form runs the same module call and null check for callers that already hold a
   * database.
   */
  public static DownloadInfoDao provideDownloadInfoDao(UtilityModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(
        instance.provideDownloadInfoDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
