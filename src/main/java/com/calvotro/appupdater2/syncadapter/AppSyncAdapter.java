/*
 * Sync adapter that refreshes the app list and, once that succeeds, starts both the installer
 * service and the uninstaller service, plus static helpers that request a one-off sync and
 * register the periodic sync for the same account and authority. onPerformSync chooses the
 * installer's action from the sync extras through setInstallAction, while the uninstaller always
 * gets ACTION_CHECK_N_UNINSTALL. requestSync writes the extras that setInstallAction later reads,
 * so the keys must match on both sides.
 */
package com.calvotro.appupdater2.syncadapter;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.PeriodicSync;
import android.content.SyncResult;
import android.os.Bundle;

import com.calvotro.appupdater2.AppUpdaterAccountProvider;
import com.calvotro.appupdater2.domain.usecase.SyncApps;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.services.AppUninstallerService;
import com.calvotro.common.analytics.ALog;

import dagger.Lazy;

import io.reactivex.Completable;

import java.util.List;
import java.util.Random;

import javax.inject.Inject;

public class AppSyncAdapter extends AbstractThreadedSyncAdapter {
  /**
   * Lazy, so SyncApps is only built on the first get in onPerformSync, not during injection in the
   * constructor.
   */
  @Inject Lazy<SyncApps> syncApps;

  public AppSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
    ((AppUpdater2Application) context.getApplicationContext()).getAppComponent().inject(this);
  }

  @Override public void onPerformSync(Account account, Bundle extras, String authority,
      ContentProviderClient provider, final SyncResult syncResult) {
    ALog.i(this, "Running sync adapter to sync apps");
    // refresh the app list
    Completable syncAppsCompletable = syncApps.get().getObservable(0);

    // when the app list is refreshed start the service to install the apps
    // and start the app uninstaller.
    syncAppsCompletable.subscribe(
        () -> {
          // run the installer service
          Intent installIntent = new Intent(this.getContext(), AppInstallerService.class);
          setInstallAction(extras, installIntent);
          ALog.i(this, "Starting install with intent: %s", installIntent);
          this.getContext().startService(installIntent);

          // run the uninstaller service
          Intent uninstallIntent = new Intent(this.getContext(), AppUninstallerService.class);
          uninstallIntent.setAction("ACTION_CHECK_N_UNINSTALL");
          ALog.i(AppSyncAdapter.this, "Starting uninstall with intent: %s", uninstallIntent);
          this.getContext().startService(uninstallIntent);
        },
        error -> {
          ALog.e(AppSyncAdapter.class, error.getCause(), error.getMessage());
          // Expected I/O errors go to numIoExceptions, which the sync framework treats as soft
          // errors; anything else is counted as a parse exception, a hard error.
          if (ALog.isExpectedIoException(error)) {
            syncResult.stats.numIoExceptions++;
          } else {
            syncResult.stats.numParseExceptions++;
          }
        }).dispose();
  }

  private void setInstallAction(Bundle extras, Intent svcIntent) {
    // An install action explicitly set in the bundle overrides everything else.
    String action = extras.getString("action_install");
    // For example requestSync(context) stores autoSync true and no action, giving
    // ACTION_CHECK_N_INSTALL; requestSync(context, false) with no context extra gives
    // ACTION_CHECK_UPDATES.
    if (action == null) {
      // Install right away on an auto sync or a push, otherwise only check for updates.
      boolean isSync = extras.getBoolean("EXTRA_AUTO_SYNC", false);
      String reason = extras.getString("context", null);
      if (isSync || "push".equals(reason)) {
        ALog.i(AppSyncAdapter.class, "App Sync called to check for updates and install");
        action = "ACTION_CHECK_N_INSTALL";
      } else {
        ALog.i(AppSyncAdapter.class, "App Sync called to check for updates");
        action = "ACTION_CHECK_UPDATES";
      }
    }
    ALog.i(this, "Action: %s", action);
    svcIntent.setAction(action);
  }

  /**
   * An automatic sync with no forced install action.
   */
  public static void requestSync(Context context) {
    requestSync(context, true);
  }

  public static void requestSync(Context context, boolean autoSync) {
    requestSync(context, null, autoSync);
  }

  /**
   * A null installAction is stored as null, so setInstallAction falls back to the auto-sync and
   * push rules; the application context must implement AppUpdaterAccountProvider.
   */
  public static void requestSync(Context context, String installAction, boolean autoSync) {
    ALog.i(AppSyncAdapter.class, "Requesting sync");
    Bundle extras = new Bundle();
    extras.putBoolean("EXTRA_AUTO_SYNC", autoSync);
    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    extras.putString("action_install", installAction);
    ContentResolver
        .requestSync(((AppUpdaterAccountProvider) context.getApplicationContext()).getAppUpdaterAccount(),
            "com.calvotro.appupdater.apps", extras);
  }

  public static void addPeriodicSync(Context context) {
    ALog.i(AppSyncAdapter.class, "Adding periodic sync");

    Account appUpdaterAccount =
            ((AppUpdater2Application) context.getApplicationContext()).getAppUpdaterAccount();

    // Enables automatic syncs and marks the account syncable for the authority before periodic
    // syncs are checked.
    ContentResolver.setSyncAutomatically(appUpdaterAccount, "com.calvotro.appupdater.apps", true);
    ContentResolver.setIsSyncable(appUpdaterAccount, "com.calvotro.appupdater.apps", 1);

    List<PeriodicSync> syncs =
      ContentResolver.getPeriodicSyncs(appUpdaterAccount, "com.calvotro.appupdater.apps");
    // Only added when none exists, so repeated calls neither stack schedules nor re-roll the
    // period; e.g. nextInt returning 7200 gives 50400 seconds, 14 hours.
    if (syncs.isEmpty()) {
      // period in seconds: 12 hours plus a random spread of up to 4 hours
      ContentResolver.addPeriodicSync(appUpdaterAccount, "com.calvotro.appupdater.apps", Bundle
        .EMPTY, new Random().nextInt(14400) + 43200L);
    }
  }
}
