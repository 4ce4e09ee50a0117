/*
 * Wraps UtilityModule.provideAppInfoDao as a Dagger Factory: each get takes an AppDatabase from
 * its provider and asks the module for the DAO. It throws a NullPointerException if the module
 * returns null.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.db.AppDatabase;
import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideAppInfoDaoFactory implements Factory<AppInfoDao> {
  private final UtilityModule module;

  private final Provider<AppDatabase> appDatabaseProvider;

  public UtilityModule_ProvideAppInfoDaoFactory(
      UtilityModule module, Provider<AppDatabase> appDatabaseProvider) {
    this.module = module;
    this.appDatabaseProvider = appDatabaseProvider;
  }

  @Override
  public AppInfoDao get() {
    // The database is requested again on every call, so the DAO comes from whatever instance that
    // provider yields at that moment.
    return provideAppInfoDao(module, appDatabaseProvider.get());
  }

  public static UtilityModule_ProvideAppInfoDaoFactory create(
      UtilityModule module, Provider<AppDatabase> appDatabaseProvider) {
    return new UtilityModule_ProvideAppInfoDaoFactory(module, appDatabaseProvider);
  }

  /**
   * This static form lets a caller that already holds a database skip the factory object and still
   * get the null check.
   */
  public static AppInfoDao provideAppInfoDao(UtilityModule instance, AppDatabase appDatabase) {
    return Preconditions.checkNotNull(
        instance.provideAppInfoDao(appDatabase),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
