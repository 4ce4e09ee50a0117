/*
 * Robolectric tests of one sync run against a local CloudServer that the whole class shares. A
 * good catalogue is stored, and the installer and then the uninstaller service are started. A
 * server error and an unreachable server start nothing and are counted as a hard and a soft error.
 * Because the server outlives each test, setUp points the sync at it again and clears any failure
 * an earlier test set.
 */
package com.calvotro.appupdater2.syncadapter;

import static com.calvotro.appupdater2.SyncHost.storedApps;
import static com.calvotro.appupdater2.SyncHost.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.calvotro.appupdater2.SyncHost;
import com.calvotro.appupdater2.model.AppUpdater2Application;
import com.calvotro.appupdater2.model.FreshAppUpdater2Application;
import com.calvotro.appupdater2.services.AppInstallerService;
import com.calvotro.appupdater2.services.AppUninstallerService;
import com.calvotro.cloud.CloudServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = FreshAppUpdater2Application.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppSyncAdapterTest {
  /**
   * Static, so it starts once for the class; each test depends on setUp to reset it.
   */
  private static CloudServer cloud;

  private final AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();

  @BeforeClass
  public static void startCloud() throws Exception {
    cloud = SyncHost.startCloudWith("help.apk", "market.apk");
  }

  @AfterClass
  public static void stopCloud() {
    cloud.stop();
  }

  @Before
  public void setUp() {
    SyncHost.pointAtCloud(cloud);
    // Status 0 with no body resets the failure that the server-error test sets, so the other tests
    // get the real catalogue.
    cloud.failWith(0, null);
  }

  @Test
  public void syncStoresTheCatalogueAndStartsInstallerAndUninstaller() throws Exception {
    Bundle extras = new Bundle();
    // Puts the auto-sync flag into the extras the adapter receives.
    extras.putBoolean("EXTRA_AUTO_SYNC", true);

    SyncResult result = sync(app.getAppUpdaterAccount(), extras);

    assertFalse(result.hasError());
    // Each stored app is listed as id then name, and the entries are joined with commas.
    assertEquals("com.calvotro.apps App Market, com.calvotro.help Help", storedApps());
    // The installer must come first in the started services, and the uninstaller next.
    Intent installer = shadowOf(app).getNextStartedService();
    assertEquals(AppInstallerService.class.getName(), installer.getComponent().getClassName());
    assertEquals("ACTION_CHECK_N_INSTALL", installer.getAction());
    Intent uninstaller = shadowOf(app).getNextStartedService();
    assertEquals(AppUninstallerService.class.getName(), uninstaller.getComponent().getClassName());
    assertEquals("ACTION_CHECK_N_UNINSTALL", uninstaller.getAction());
  }

  @Test
  public void aServerErrorIsAHardSyncErrorAndStartsNothing() throws Exception {
    // HTTP 500 with a JSON error body: the adapter counts it as a parse exception, and SyncResult
    // treats any parse exception as a hard error.
    cloud.failWith(500, "{\"code\":\"internal\",\"message\":\"down\"}");

    SyncResult result = sync(app.getAppUpdaterAccount(), new Bundle());

    assertEquals(1, result.stats.numParseExceptions);
    assertTrue(result.hasHardError());
    // The failed sync leaves nothing stored, so storedApps gives an empty string.
    assertEquals("", storedApps());
    assertNull(shadowOf(app).getNextStartedService());
  }

  @Test
  public void anUnreachableCloudIsASoftSyncErrorSoTheSyncIsRetried() throws Exception {
    // A server started with no apps and stopped at once leaves an address that nothing listens on.
    CloudServer stopped = SyncHost.startCloudWith();
    SyncHost.pointAtCloud(stopped);
    stopped.stop();

    SyncResult result = sync(app.getAppUpdaterAccount(), new Bundle());

    // An I/O exception makes SyncResult report a soft error only, and the sync framework retries
    // soft errors.
    assertEquals(1, result.stats.numIoExceptions);
    assertTrue(result.hasSoftError() && !result.hasHardError());
    assertNull(shadowOf(app).getNextStartedService());
  }
}
