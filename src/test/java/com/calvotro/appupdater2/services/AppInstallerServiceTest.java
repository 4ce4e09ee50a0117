/*
 * Drives the installer service end to end against a local CloudServer. Each test offers APKs or
 * patches, may first put an older version on the device, and starts the installer with a check or
 * check-and-install action. It then waits on the installer's state, the broadcasts, the
 * notifications, the downloads requested through the shadowed DownloadManager, and the versions
 * installed. The cloud starts empty before each test so each test chooses its own offer, and it is
 * stopped after each test.
 */
package com.calvotro.appupdater2.services;

import static com.calvotro.appupdater2.InstallHost.installedVersion;
import static com.calvotro.appupdater2.InstallHost.runUntil;
import static com.calvotro.appupdater2.InstallHost.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calvotro.appupdater2.InstallHost;
import com.calvotro.appupdater2.SyncHost;
import com.calvotro.appupdater2.data.UpdaterSchedulers;
import com.calvotro.appupdater2.data.model.DownloadEvent;
import com.calvotro.appupdater2.domain.rx.RxEventBus;
import com.calvotro.appupdater2.model.AppStatus;
import com.calvotro.appupdater2.model.FreshAppUpdater2Application;
import com.calvotro.cloud.CloudServer;
import com.calvotro.service.installer.InstallerProvider;

import io.reactivex.Completable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshAppUpdater2Application.class, shadows = InstallHost.Downloads.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppInstallerServiceTest {
  private final Context app = RuntimeEnvironment.getApplication();
  private CloudServer cloud;

  @Before
  public void setUp() throws Exception {
    cloud = SyncHost.startCloudWith();
    InstallHost.setUp(cloud);
  }

  @After
  public void stopCloud() {
    cloud.stop();
  }

  private CloudServer.App offer(String apk) throws Exception {
    // Returns the catalogue entry for the APK, whose fields a test can change before the installer
    // runs.
    return cloud.addApk(new File(getClass().getResource("/cloud/" + apk).toURI()));
  }

  private Notification notification(int id) {
    // Gives null when no notification with that id is posted, which lets
    // installLaterLeavesTheUpdatesForNextTime wait for the offer to be removed.
    return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
  }

  /** The last broadcast of an action, as "package status". */
  private String broadcast(String action) {
    String last = null;
    for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
      if (action.equals(intent.getAction())) {
        // Later matches overwrite earlier ones, so the last broadcast of the action wins; a
        // missing status extra reads as -1, and null means the action was never broadcast.
        last = intent.getStringExtra("clover.intent.extra.PACKAGE") + " " + intent.getIntExtra("clover.intent.extra.STATUS", -1);
      }
    }
    return last;
  }

  @Test
  public void checkOffersTheUpdatesWithInstallNowAndLater() throws Exception {
    InstallHost.installOnDevice("market-11.apk");
    offer("help.apk");
    offer("market.apk");

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_UPDATES");
    runUntil(() -> state(installer) == 1);

    List<String> statuses = new ArrayList<>();
    for (AppStatus status : installer.getAppStatues().take(2).toList().blockingGet()) {
      statuses.add(status.getName() + " " + status.getStatus());
    }
    // Help is not on the device and App Market is, at an older version, so the two offered apps
    // carry different status codes.
    assertEquals("[Help 1, App Market 2]", statuses.toString());
    Notification offered = notification(10);
    assertEquals("App updates available", offered.extras.getString(Notification.EXTRA_TITLE));
    assertEquals("2 apps to update", offered.extras.getString(Notification.EXTRA_TEXT));
    assertEquals("Install now", offered.actions[0].title.toString());
    assertEquals("Install later", offered.actions[1].title.toString());
    // A check without install requests no download.
    assertEquals(0, InstallHost.Downloads.requested().size());
  }

  @Test
  public void installsANewAppFromItsApk() throws Exception {
    offer("help.apk");

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> state(installer) == 3);

    assertEquals(3, installedVersion("com.calvotro.help"));
    // Status 8 is DownloadManager.STATUS_SUCCESSFUL; INSTALL_STARTED carries no status extra, so
    // it reads -1.
    assertEquals("com.calvotro.help 8", broadcast("clover.intent.action.DOWNLOAD_COMPLETE"));
    assertEquals("com.calvotro.help -1", broadcast("clover.intent.action.INSTALL_STARTED"));
    assertEquals("com.calvotro.help 1", broadcast("clover.intent.action.INSTALL_COMPLETE"));
    assertEquals("1 app updated", notification(11).extras.getString(Notification.EXTRA_TITLE));
  }

  @Test
  public void aDownloadEventForADownloadTheAppNeverAskedForLeavesTheInstallRunning() throws Exception {
    offer("help.apk");

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> {
      // Posted each time runUntil checks the condition, so events for an unknown download id keep
      // arriving throughout the install.
      RxEventBus.post(new DownloadEvent(4242L, DownloadManager.STATUS_SUCCESSFUL)); // no row in the downloads table
      // Waiting for either 3 or 5 lets a failed run end the wait at once, and the assertion below
      // then tells the two apart.
      return state(installer) == 3 || state(installer) == 5;
    });

    assertEquals(3, state(installer));
    assertEquals(3, installedVersion("com.calvotro.help"));
  }

  @Test
  public void updatesAnInstalledAppThroughAPatch() throws Exception {
    InstallHost.installOnDevice("market-11.apk");
    CloudServer.App market = offer("market.apk");
    cloud.addPatchFrom(new File(getClass().getResource("/cloud/market-11.apk").toURI()));

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> state(installer) == 3);

    assertEquals(12, installedVersion("com.calvotro.apps"));
    // Only the patch is downloaded, and the APK it yields on the device is byte for byte
    // market.apk.
    assertEquals(1, InstallHost.Downloads.requested().size());
    assertTrue(InstallHost.Downloads.requested().get(0).endsWith(".patch"));
    String sourceDir = app.getPackageManager().getPackageInfo("com.calvotro.apps", 0).applicationInfo.sourceDir;
    assertTrue(java.util.Arrays.equals(Files.readAllBytes(new File(getClass().getResource("/cloud/market.apk").toURI()).toPath()),
        Files.readAllBytes(new File(sourceDir).toPath())));
  }

  @Test
  public void withoutTheInstallerProgramTheSystemInstallerTakesTheApkAndOnlyItsPackageCounts() throws Exception {
    // With the installer program's provider removed, the install goes out as an
    // ACTION_INSTALL_PACKAGE activity that the test completes itself.
    shadowOf(app.getPackageManager()).removeProvider(
        new ComponentName("com.calvotro.service.installer", InstallerProvider.class.getName()));
    offer("help.apk");

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
    runUntil(() -> broadcast("clover.intent.action.INSTALL_STARTED") != null); // waiting for the package now
    // A package-added broadcast for an unrelated package must not count as this install finishing.
    app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.calvotro.other")));
    runUntil(() -> true);
    // what the other package's event set off on the updater thread, and what that handed on
    Completable.complete().observeOn(UpdaterSchedulers.single()).observeOn(UpdaterSchedulers.single()).blockingAwait();
    // The state is still 2 after that event and everything it queued has run, so only
    // com.calvotro.help can end the wait.
    assertEquals(2, state(installer));
    // The run reaches state 3 only after the started install intent is completed.
    InstallHost.systemInstall(install);
    runUntil(() -> state(installer) == 3);

    assertEquals(3, installedVersion("com.calvotro.help"));
  }

  @Test
  public void theInstalledAppsReportReachesTheServer() throws Exception {
    InstallHost.installOnDevice("market-11.apk");
    offer("help.apk");
    offer("market.apk");
    cloud.addPatchFrom(new File(getClass().getResource("/cloud/market-11.apk").toURI()));

    InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");

    // Help 1.2 (3) and App Market 2.0 (12), as installed now
    runUntil(() -> cloud.reports().stream().anyMatch(report ->
        report.contains("{\"id\":\"com.calvotro.help\",\"name\":\"Help\",\"versionCode\":3,\"versionName\":\"1.2\"")
        && report.contains("{\"id\":\"com.calvotro.apps\",\"name\":\"App Market\",\"versionCode\":12,\"versionName\":\"2.0\"")));
  }

  @Test
  public void installLaterLeavesTheUpdatesForNextTime() throws Exception {
    offer("help.apk");
    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_UPDATES");
    runUntil(() -> state(installer) == 1);

    installer.installAppsLater();
    // The offer notification, id 10, is removed when the updates are deferred, and nothing is
    // downloaded or installed.
    runUntil(() -> notification(10) == null);

    assertEquals(4, state(installer));
    assertEquals(0, InstallHost.Downloads.requested().size());
    assertEquals(-1, installedVersion("com.calvotro.help"));
  }

  @Test
  public void aDownloadThatDoesNotMatchTheCatalogueHashIsTriedThriceAndNotInstalled() throws Exception {
    // With the catalogue hash overwritten, the run ends in state 5 after three download requests,
    // installs nothing and posts a verification failure as notification 12.
    offer("help.apk").hash = "0000000000000000000000000000000000000000000000000000000000000000";

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> state(installer) == 5);

    assertEquals(3, InstallHost.Downloads.requested().size());
    assertEquals(-1, installedVersion("com.calvotro.help"));
    assertEquals("Verification failed", notification(12).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void aFailedDownloadEndsTheRun() throws Exception {
    offer("help.apk");
    // The catalogue still lists help.apk but its file is gone from the server, so the download
    // fails.
    cloud.removeFile("help.apk");

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> state(installer) == 5);

    // Status 16 is DownloadManager.STATUS_FAILED.
    assertEquals("com.calvotro.help 16", broadcast("clover.intent.action.DOWNLOAD_COMPLETE"));
    assertEquals("Download failed", notification(12).extras.getString(Notification.EXTRA_TEXT));
  }

  @Test
  public void anInstallTheInstallerRefusesEndsTheRun() throws Exception {
    offer("tables.apk"); // made for SDK 99

    AppInstaller installer = InstallHost.startInstaller("ACTION_CHECK_N_INSTALL");
    runUntil(() -> state(installer) == 5);

    assertEquals(-1, installedVersion("com.calvotro.tables"));
    // The refused install is still broadcast as complete, with status 0, and nothing is installed.
    assertEquals("com.calvotro.tables 0", broadcast("clover.intent.action.INSTALL_COMPLETE"));
    assertEquals("Installation failed", notification(12).extras.getString(Notification.EXTRA_TEXT));
  }
}
