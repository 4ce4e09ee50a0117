/*
 * Checks that a locale change requests a sync only while notification 10, the one that offers
 * updates, is posted. With only notification 11 showing, nothing is requested.
 */
package com.calvotro.appupdater2.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.calvotro.appupdater2.model.AppUpdater2Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class LocaleChangeReceiverTest {

  @Test
  public void localeChangeResyncsOnlyWhileTheUpdatesNotificationShows() {
    AppUpdater2Application app = (AppUpdater2Application) RuntimeEnvironment.getApplication();
    NotificationManager notifications = app.getSystemService(NotificationManager.class);
    notifications.notify(11, new Notification.Builder(app, "App Installer").build());

    app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    // Passing true creates the status entry, so this object exists before any request and its
    // counter can be read again after the second broadcast.
    ShadowContentResolver.Status status =
        ShadowContentResolver.getStatus(app.getAppUpdaterAccount(), "com.calvotro.appupdater.apps", true);
    assertEquals(0, status.syncRequests);

    notifications.notify(10, new Notification.Builder(app, "App Installer").build());
    app.sendBroadcast(new Intent(Intent.ACTION_LOCALE_CHANGED));
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(1, status.syncRequests);
    // The request made here is not flagged as an automatic sync.
    assertFalse(status.syncExtras.getBoolean("EXTRA_AUTO_SYNC"));
  }
}
