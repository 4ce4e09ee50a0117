/*
 * Sets each injected dependency of AppInstallerService by assigning its package-private field
 * directly. The static methods share no state and can run in any order.
 */
package com.calvotro.appupdater2.services;

import android.os.PowerManager;

import com.calvotro.appupdater2.domain.usecase.DownloadApp;
import com.calvotro.appupdater2.domain.usecase.GetAppInfo;
import com.calvotro.appupdater2.domain.usecase.InstallApp;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.observer.AppObserver;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster;

/**
 * Holds only static methods and keeps no state of its own.
 */
public final class AppInstallerService_MembersInjector {
  public static void injectGetAppInfo(AppInstallerService instance, GetAppInfo getAppInfo) {
    instance.getAppInfo = getAppInfo;
  }

  public static void injectDownloadApp(AppInstallerService instance, DownloadApp downloadApp) {
    instance.downloadApp = downloadApp;
  }

  public static void injectInstallApp(AppInstallerService instance, InstallApp installApp) {
    instance.installApp = installApp;
  }

  public static void injectSyncApps(AppInstallerService instance, SyncApps syncApps) {
    instance.syncApps = syncApps;
  }

  /**
   * powerManager must be set before onCreate creates the wake lock from it.
   */
  public static void injectPowerManager(AppInstallerService instance, PowerManager powerManager) {
    instance.powerManager = powerManager;
  }

  public static void injectAppObserver(AppInstallerService instance, AppObserver appObserver) {
    instance.appObserver = appObserver;
  }

  public static void injectAppStatusBroadcaster(AppInstallerService instance, AppStatusBroadcaster appStatusBroadcaster) {
    instance.appStatusBroadcaster = appStatusBroadcaster;
  }
}
