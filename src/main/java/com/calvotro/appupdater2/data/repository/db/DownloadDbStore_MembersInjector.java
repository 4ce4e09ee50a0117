/*
 * Writes the DAO into DownloadDbStore's package-private field, which is why this class sits in the
 * same package.
 */
package com.calvotro.appupdater2.data.repository.db;

import com.calvotro.appupdater2.data.repository.db.dao.DownloadInfoDao;

public final class DownloadDbStore_MembersInjector {
  public static void injectDownloadInfoDao(DownloadDbStore instance,
      DownloadInfoDao downloadInfoDao) {
    instance.downloadInfoDao = downloadInfoDao;
  }
}
