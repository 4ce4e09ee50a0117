/*
 * Static helpers that store each given dependency into the matching @Inject field of an
 * AppUninstallerService, the fields onCreate and execute use after AndroidInjection.inject. Each
 * method only assigns the reference with no null check, so an instance must have all five set
 * before onCreate continues past injection.
 */
package com.calvotro.appupdater2.services;

import android.os.PowerManager;

import com.calvotro.appupdater2.domain.usecase.GetAppInfo;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.domain.usecase.UninstallApp;
import com.calvotro.appupdater2.observer.AppStatusBroadcaster;

public final class AppUninstallerService_MembersInjector {
  public static void injectGetAppInfo(AppUninstallerService instance, GetAppInfo getAppInfo) {
    instance.getAppInfo = getAppInfo;
  }

  public static void injectUninstallApp(
      AppUninstallerService instance, UninstallApp uninstallApp) {
    instance.uninstallApp = uninstallApp;
  }

  public static void injectSyncApps(AppUninstallerService instance, SyncApps syncApps) {
    instance.syncApps = syncApps;
  }

  public static void injectPowerManager(AppUninstallerService instance, PowerManager powerManager) {
    instance.powerManager = powerManager;
  }

  public static void injectAppStatusBroadcaster(
      AppUninstallerService instance, AppStatusBroadcaster appStatusBroadcaster) {
    instance.appStatusBroadcaster = appStatusBroadcaster;
  }
}
