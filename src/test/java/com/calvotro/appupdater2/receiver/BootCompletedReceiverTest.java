/*
 * Sends the boot broadcast twice and checks the sync setup for the updater account. The account
 * must sync automatically, be syncable, hold a single periodic sync and have received one sync
 * request per boot.
 */
package com.calvotro.appupdater2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.PeriodicSync;
import android.os.Bundle;
import android.os.Looper;

import com.calvotro.appupdater2.model.AppUpdater2Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {
  private static final String AUTHORITY = "com.calvotro.appupdater.apps";

  @Test
  public void bootAddsOnePeriodicSyncAndRequestsAnInstallingSync() {
    AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();
    Account account = app.getAppUpdaterAccount();

    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    // Idling the main looper delivers the broadcast before the next step.
    shadowOf(Looper.getMainLooper()).idle();
    app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
    shadowOf(Looper.getMainLooper()).idle();

    assertTrue(ContentResolver.getSyncAutomatically(account, AUTHORITY));
    assertEquals(1, ContentResolver.getIsSyncable(account, AUTHORITY));
    List<PeriodicSync> periodic = ContentResolver.getPeriodicSyncs(account, AUTHORITY);
    // Two boots still leave one periodic sync, so the second boot does not add a duplicate.
    assertEquals(1, periodic.size());
    // 43200 and 57600 seconds are 12 and 16 hours, so the period must be at least 12 hours and
    // under 16.
    assertTrue(periodic.get(0).period >= 43200 && periodic.get(0).period < 57600);

    ShadowContentResolver.Status status = ShadowContentResolver.getStatus(account, AUTHORITY);
    assertEquals(2, status.syncRequests);
    // These are the extras of the latest request.
    Bundle extras = status.syncExtras;
    assertTrue(extras.getBoolean("EXTRA_AUTO_SYNC"));
    assertTrue(extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL));
  }
}
