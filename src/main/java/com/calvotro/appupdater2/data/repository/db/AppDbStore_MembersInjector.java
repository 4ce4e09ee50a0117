/*
 * Writes AppDbStore's package-private DAO field, which is why this class shares that package.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.AppInfoDao;

public final class AppDbStore_MembersInjector {
  public static void injectAppInfoDao(AppDbStore instance, AppInfoDao appInfoDao) {
    instance.appInfoDao = appInfoDao;
  }
}
