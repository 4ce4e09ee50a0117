/*
 * Robolectric tests for the uninstaller service. setUp installs both catalogue apps, syncs,
 * removes the help app from the cloud catalogue and syncs again, so each test starts from a device
 * holding an app the catalogue no longer lists. Each test then starts the uninstaller the way a
 * sync does and drives it until it stops itself and has sent the cloud a report without the help
 * app. The first test expects the help app's pre-uninstall service to be started and the app to be
 * removed; the second expects a stored type-100 launcher package to stay installed.
 */
package com.calvotro.appupdater2.services;

import static com.calvotro.appupdater2.InstallHost.installedVersion;
import static com.calvotro.appupdater2.SyncHost.storedApps;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.calvotro.appupdater2.InstallHost;
import com.calvotro.appupdater2.SyncHost;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.model.FreshAppUpdater2Application;
import com.calvotro.cloud.CloudServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshAppUpdater2Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppUninstallerServiceTest {
  /**
   * Robolectric's application, cast so the tests can reach the account that every sync call needs.
   */
  private final AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();
  /**
   * A new server for each test: setUp starts it and tearDown stops it, so a catalogue change never
   * carries over to another test.
   */
  private CloudServer cloud;

  /** The device holds both catalogue apps; then the help app leaves the catalogue and the next sync sees it. */
  @Before
  public void setUp() throws Exception {
    cloud = SyncHost.startCloudWith("help.apk", "market.apk");
    InstallHost.setUp(cloud);
    InstallHost.installOnDevice("help.apk");
    InstallHost.installOnDevice("market.apk");
    SyncHost.sync(app.getAppUpdaterAccount(), new Bundle());
    // This order matters: the first sync stores the help app, and only the sync after the removal
    // sees it gone from the catalogue.
    cloud.removeApp("com.calvotro.help");
    SyncHost.sync(app.getAppUpdaterAccount(), new Bundle());
  }

  @After
  public void tearDown() {
    cloud.stop();
  }

  @Test
  public void anAppThatLeftTheCatalogueIsRemovedAfterItsPreUninstallService() throws Exception {
    ComponentName preUninstall = new ComponentName("com.calvotro.help", "com.calvotro.help.PreUninstallService");
    // Adds a service in the help package that answers the pre-uninstall action, giving the
    // uninstaller a service to start before removing the package.
    shadowOf(app.getPackageManager()).addServiceIfNotPresent(preUninstall);
    shadowOf(app.getPackageManager()).addIntentFilterForService(preUninstall,
        new IntentFilter("com.calvotro.intent.action.APP_PRE_UNINSTALL"));

    runUninstaller();

    // installedVersion gives -1 once the package is no longer on the device.
    assertEquals(-1, installedVersion("com.calvotro.help"));
    assertEquals("com.calvotro.apps App Market", storedApps());
    // runUninstaller cleared the started services, so the next one is the first service the
    // uninstaller launched.
    assertEquals(preUninstall, shadowOf(app).getNextStartedService().getComponent());
    // Exactly one completion broadcast, for the help package with status 1, in the format built by
    // uninstallsCompleted.
    assertEquals(List.of("com.calvotro.help 1"), uninstallsCompleted());
  }

  @Test
  public void aProtectedPackageThatLeftTheCatalogueStays() throws Exception {
    PackageInfo launcher = new PackageInfo();
    launcher.packageName = "com.calvotro.launcher";
    launcher.versionCode = 1;
    launcher.applicationInfo = new ApplicationInfo();
    launcher.applicationInfo.packageName = launcher.packageName;
    shadowOf(app.getPackageManager()).installPackage(launcher);
    // Writes a row straight into the Apps database, so the launcher is a stored app of type 100
    // that the catalogue does not list.
    try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("Apps").getPath(), null, 0)) {
      db.execSQL("INSERT INTO AppInfo (applicationId, name, priority, type) VALUES (?, 'Launcher', 0, 100)",
          new Object[] {launcher.packageName});
    }

    runUninstaller();

    // Still at version 1, while the help package was removed as in the first test.
    assertEquals(1, installedVersion("com.calvotro.launcher"));
    assertEquals(List.of("com.calvotro.help 1"), uninstallsCompleted());
  }

  /**
   * Starts the uninstaller as the sync does and runs it until it stops itself and its installed-apps
   * report, without the removed app, reached the cloud.
   */
  private void runUninstaller() throws Exception {
    // Drops the services started by the syncs in setUp, so later checks see only what the
    // uninstaller starts.
    shadowOf(app).clearStartedServices();
    AppUninstallerService service = InstallHost.startUninstaller();
    // Both conditions must hold: the service stopped itself, and at least one report received by
    // the cloud no longer names the help package.
    InstallHost.runUntil(() -> shadowOf(service).isStoppedBySelf()
        && cloud.reports().stream().anyMatch(report -> !report.contains("com.calvotro.help")));
  }

  /**
   * Turns each uninstall-complete broadcast into "package status", with -1 when the status extra
   * is missing, e.g. "com.calvotro.help 1".
   */
  private List<String> uninstallsCompleted() {
    List<String> done = new ArrayList<>();
    for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
      if ("clover.intent.action.UNINSTALL_COMPLETE".equals(broadcast.getAction())) {
        done.add(broadcast.getStringExtra("clover.intent.extra.PACKAGE") + " "
            + broadcast.getIntExtra("clover.intent.extra.STATUS", -1));
      }
    }
    return done;
  }
}
