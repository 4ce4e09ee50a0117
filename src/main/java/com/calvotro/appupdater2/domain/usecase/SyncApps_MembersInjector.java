/*
 * Static setters writing the two package-private repository fields of SyncApps directly, as
 * SyncApps_Factory does for each instance; no null check is made.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public final class SyncApps_MembersInjector {
  public static void injectAppRepository(SyncApps instance, AppRepository appRepository) {
    instance.appRepository = appRepository;
  }

  public static void injectPackageRepository(SyncApps instance,
      PackageRepository packageRepository) {
    instance.packageRepository = packageRepository;
  }
}
