package com.calvotro.appupdater2;

import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.content.ISyncAdapter;
import android.content.ISyncContext;
import android.content.Intent;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Process;

import com.calvotro.appupdater.AppInfoSyncService;
import com.calvotro.cloud.CloudServer;
import com.calvotro.config.CloverConfig;
import com.calvotro.csf.settings.MerchantSettingsProvider;
import com.calvotro.settings.CloverSettings;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * The host's part of a sync for the start and the tests: the stand-in cloud, the settings program
 * pointing the app at it, and the sync framework running a sync through the app's sync service.
 */
public final class SyncHost {
  /**
   * Only static helpers; the class is never instantiated.
   */
  private SyncHost() { }

  /** The stand-in cloud with the given APKs of src/test/resources/cloud. */
  public static CloudServer startCloudWith(String... apks) throws Exception {
    // With no names the cloud offers nothing until apps are added to it. A name missing from the
    // resources fails at toURI with a NullPointerException, since getResource gives null for it.
    CloudServer server = new CloudServer(SyncHost.class.getResourceAsStream("/cloud/server.p12"), "standin".toCharArray());
    for (String apk : apks) {
      server.addApk(new File(SyncHost.class.getResource("/cloud/" + apk).toURI()));
    }
    return server;
  }

  /** Registers the settings program, on a dev target whose host is the stand-in cloud. */
  public static void pointAtCloud(CloudServer server) {
    // The provider is registered first, because the calls of putSetting reach the settings only
    // through it.
    Robolectric.setupContentProvider(MerchantSettingsProvider.class, MerchantSettingsProvider.AUTHORITY);
    putSetting("clover_target", "dev");
    putSetting("clover_local_ip", server.hostAndPort());
    // Work left over from an earlier test may have built the config before these settings: it is
    // built anew, as in a process started on a device configured so.
    ReflectionHelpers.setStaticField(CloverConfig.class, "INSTANCE", null);
  }

  /**
   * Stores one merchant setting through the provider's PUT_merchant call, with the name as the
   * argument and the value under "value" in the extras.
   */
  private static void putSetting(String name, String value) {
    Bundle extras = new Bundle();
    extras.putString("value", value);
    RuntimeEnvironment.getApplication().getContentResolver()
        .call(CloverSettings.Merchant.CONTENT_URI, "PUT_merchant", name, extras);
  }

  /**
   * Binds the sync service as the sync manager does and runs one sync on its sync thread. The
   * adapter answers "already in progress" while the thread of the sync before is still ending; the
   * sync manager then runs the sync again a little later, and so does this.
   */
  public static SyncResult sync(Account account, Bundle extras) throws Exception {
    // There is no limit on retries: a sync that keeps answering "in progress" keeps this going, 10
    // ms apart.
    SyncResult result = syncOnce(account, extras);
    while (result.syncAlreadyInProgress) {
      Thread.sleep(10);
      result = syncOnce(account, extras);
    }
    return result;
  }

  private static SyncResult syncOnce(Account account, Bundle extras) throws Exception {
    // A new service each time, bound with the sync adapter action as the sync manager binds it.
    AppInfoSyncService service = Robolectric.buildService(AppInfoSyncService.class).create().get();
    ISyncAdapter adapter = ISyncAdapter.Stub.asInterface(service.onBind(new Intent("android.content.SyncAdapter")));
    CountDownLatch finished = new CountDownLatch(1);
    // A one-element array, since the callback can only capture effectively final locals. The latch
    // makes its write visible to this thread.
    SyncResult[] result = new SyncResult[1];
    ShadowBinder.setCallingUid(Process.SYSTEM_UID); // the sync manager runs as the system
    adapter.startSync(new ISyncContext.Stub() {
      @Override public void sendHeartbeat() { }

      @Override public void onFinished(SyncResult syncResult) {
        result[0] = syncResult;
        finished.countDown();
      }
    }, "com.calvotro.appupdater.apps", account, extras);
    // The default calling uid is restored right after the call, so later binder calls of the test
    // don't pass as the system.
    ShadowBinder.reset();
    // A sync that never finishes fails the test after a minute instead of hanging it.
    assertTrue(finished.await(60, TimeUnit.SECONDS));
    return result[0];
  }

  /** Package and name of each row of the Room database "Apps", in package order. */
  public static String storedApps() {
    // The name is the file of the Room database, as the app's context places it.
    File db = RuntimeEnvironment.getApplication().getDatabasePath("Apps");
    // Before any sync has stored apps there is no file, and so there are no rows.
    if (!db.exists()) {
      return "";
    }
    List<String> rows = new ArrayList<>();
    // Example: "com.calvotro.apps App Market, com.calvotro.help Help". The cursor closes before
    // the database, in reverse order of opening.
    try (SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
         Cursor c = sqlite.rawQuery("SELECT applicationId, name FROM AppInfo ORDER BY applicationId", null)) {
      while (c.moveToNext()) {
        rows.add(c.getString(0) + " " + c.getString(1));
      }
    }
    return String.join(", ", rows);
  }
}
