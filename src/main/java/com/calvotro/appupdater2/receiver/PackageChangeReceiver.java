/*
 * Handles package broadcasts by first finding the affected package name and then picking one
 * action. A replacement of this app, or the full removal of one of three listed packages, starts
 * AppInstallerService with ACTION_CHECK_N_INSTALL. A package addition posts an InstallEvent and,
 * five seconds later on the main thread, calls NotifyApp.activateApp. A "localInstall" action on
 * debuggable builds installs the file named in the "filePath" extra.
 */
package com.calvotro.appupdater2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.calvotro.SignatureValidator;
import com.calvotro.appupdater2.data.model.InstallEvent;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.appupdater2.domain.usecase.NotifyApp;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.InstallerManager;

import javax.inject.Inject;

import dagger.android.AndroidInjection;

public class PackageChangeReceiver extends BroadcastReceiver {
  @Inject NotifyApp notifyApp;
  private final Handler mainHandler = new Handler(Looper.getMainLooper());

  @Override
  public void onReceive(Context context, Intent intent) {
    // Must run before anything else, because the delayed addition path calls notifyApp, which is
    // only set here.
    AndroidInjection.inject(this, context);
    ALog.i(this, "App Updater got: %s", ALog.intentToString(intent));

    boolean packageReplaced =
        Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction());
    boolean packageFullyRemoved =
        Intent.ACTION_PACKAGE_FULLY_REMOVED.equals(intent.getAction());

    // Get package name, either from intent data
    // or the app runtime context in case an app is updating itself
    final String packageName;
    if (packageReplaced) {
      packageName = context.getPackageName();
    } else {
      Uri packageUri = intent.getData();
      // For a package: URI the scheme-specific part is the bare name, so package:com.example.app
      // gives com.example.app.
      packageName = packageUri != null ? packageUri.getSchemeSpecificPart() : null;
    }

    if (packageName == null) {
      ALog.w(
          this,
          "App Updater got malformed intent %s, couldn't determine package name",
          ALog.intentToString(intent));
      return;
    }

    // An added broadcast aimed at an explicit package is dropped as a duplicate, so only the
    // unaddressed copy reaches the actions below.
    if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())
        && intent.getPackage() != null) {
      ALog.d(this, "App Updater ignored duplicate package added");
      return;
    }

    final boolean essentialAppFullyRemoved;
    essentialAppFullyRemoved = packageFullyRemoved && isEssentialApp(packageName);

    if (essentialAppFullyRemoved) {
      ALog.w(
          this,
          "Essential app %s unexpectedly was fully removed, intent=%s",
          packageName,
          ALog.intentToString(intent));
    }

    if (packageReplaced || essentialAppFullyRemoved) {
      ALog.i(this, "Force app update check due to change in package %s", packageName);
      Intent checkAndInstallIntent = new Intent(context, AppInstallerService.class);
      checkAndInstallIntent.setAction("ACTION_CHECK_N_INSTALL");
      context.startService(checkAndInstallIntent);
    } else {
      if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
        RxEventBus.post(new InstallEvent(packageName));
        // goAsync keeps the broadcast pending after onReceive returns, which lets the 5000 ms
        // delayed task run; finish is called right after activateApp to release it, so it must
        // stay in that task.
        BroadcastReceiver.PendingResult pendingResult = goAsync();
        mainHandler.postDelayed(
            () -> {
              notifyApp.activateApp(packageName);
              pendingResult.finish();
            },
            5000);
      } else if ("localInstall".equals(intent.getAction()) && SignatureValidator.IS_DEBUGGABLE) {
        String filePath = intent.getStringExtra("filePath");
        ALog.w(this, "Locally triggered install of %s", filePath);
        // Any exception from the install is logged and swallowed, so the receiver still returns
        // normally.
        try {
          InstallerManager.install(
                  context, packageName, filePath, new ResultReceiver(new Handler()));
        } catch (Exception e) {
          ALog.w(this, e, "Local install failed");
        }
      }
    }
  }

  @SuppressWarnings("checkstyle:MissingSwitchDefault")
  private boolean isEssentialApp(String pkgName) {
    // A name not listed falls out of the switch and gives false.
    switch (pkgName) {
      case "com.calvotro.payment.core":
      case "com.calvotro.payment.executor.secure":
      case "com.calvotro.engine":
        return true;
    }
    return false;
  }
}
