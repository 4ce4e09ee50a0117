/*
 * Requests a re-sync when the device locale changes, but only while an app update notification is
 * showing. The check for that notification depends on the platform level. On Marshmallow and later
 * it scans the active notifications for id 10. On earlier platforms it looks up an existing
 * PendingIntent to MainActivity instead.
 */
package com.calvotro.appupdater2.receiver;

import android.annotation.TargetApi;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.service.notification.StatusBarNotification;

import com.calvotro.appupdater2.activity.MainActivity;
import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;
import com.calvotro.common.analytics.ALog;

public class LocaleChangeReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())
        && appUpdateNotificationExists(context)) {
      ALog.i(this, "Locale has changed, re-sync to fetch update");
      // Force re-sync to fetch update in new locale (if exists)
      AppSyncAdapter.requestSync(context, false);
    }
  }

  private boolean appUpdateNotificationExists(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      return appUpdateNotificationExistsModern(context);
    } else {
      return appUpdateNotificationExistsLegacy(context);
    }
  }

  @TargetApi(Build.VERSION_CODES.M)
  private boolean appUpdateNotificationExistsModern(Context context) {
    // The method is not available on pre-Marshmallow platforms
    NotificationManager nm =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    StatusBarNotification[] activeNotifications = nm.getActiveNotifications();
    // Any other id, or no active notifications at all, gives false.
    for (StatusBarNotification currentStatusNotification : activeNotifications) {
      // 10 is the id of the app update notification
      if (currentStatusNotification.getId() == 10) {
        return true;
      }
    }
    return false;
  }

  private boolean appUpdateNotificationExistsLegacy(Context context) {
    // Use hacky approach
    PendingIntent pendingIntent =
        PendingIntent.getActivity(
            context,
            102,
            new Intent(context, MainActivity.class),
            PendingIntent.FLAG_NO_CREATE);
    // FLAG_NO_CREATE makes getActivity return null rather than create a PendingIntent when no
    // matching one exists for this request code and intent, so non-null means one was already
    // created and not cancelled.
    return pendingIntent != null;
  }
}
