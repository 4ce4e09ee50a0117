/*
 * Sets each injected field of DownloadRepositoryImpl by direct assignment, which works because
 * those fields are package-visible and this class is in the same package.
 * DownloadRepositoryImpl_Factory calls all three methods after construction.
 */
package com.calvotro.appupdater2.data.repository;

import android.app.DownloadManager;
import android.content.Context;

import com.calvotro.appupdater2.data.repository.db.DownloadDbStore;

public final class DownloadRepositoryImpl_MembersInjector {
  public static void injectDownloadDbStore(DownloadRepositoryImpl instance,
      DownloadDbStore downloadDbStore) {
    instance.downloadDbStore = downloadDbStore;
  }

  public static void injectDownloadManager(DownloadRepositoryImpl instance,
      DownloadManager downloadManager) {
    instance.downloadManager = downloadManager;
  }

  public static void injectContext(DownloadRepositoryImpl instance, Context context) {
    instance.context = context;
  }
}
