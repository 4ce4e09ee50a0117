/*
 * Assigns the three package-private @Inject fields of AppRepositoryImpl directly, storing each
 * value as given. The factory uses this to wire a repository after constructing it.
 */
package com.calvotro.appupdater2.data.repository;

import com.calvotro.appupdater2.data.repository.cloud.AppCloudStore;
import com.calvotro.appupdater2.data.repository.db.AppDbStore;

public final class AppRepositoryImpl_MembersInjector {
  public static void injectAppCloudStore(AppRepositoryImpl instance,
      AppCloudStore appCloudStore) {
    instance.appCloudStore = appCloudStore;
  }

  public static void injectAppDbStore(AppRepositoryImpl instance, AppDbStore appDbStore) {
    instance.appDbStore = appDbStore;
  }

  public static void injectDeviceSerial(AppRepositoryImpl instance, String deviceSerial) {
    instance.deviceSerial = deviceSerial;
  }
}
