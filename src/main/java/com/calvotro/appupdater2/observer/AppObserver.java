/*
 * Turns app status changes, install counts and a state value into system notifications, through
 * three Consumer factories meant to be subscribed to RxJava streams. Every notification is built
 * from one shared builder, which createNotificationBuilder resets field by field on each use and
 * clearNotification discards. Three notification ids divide the work: 10 shows the current
 * download, verify or install step and is overwritten at each step, 12 shows the latest error, and
 * 11 the summary of updated apps.
 */
package com.calvotro.appupdater2.observer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.calvotro.appupdater.R;
import com.calvotro.appupdater2.activity.MainActivity;
import com.calvotro.appupdater2.model.AppStatus;

import javax.inject.Inject;

import io.reactivex.functions.Consumer;

public class AppObserver {
    @Inject
    NotificationManager notificationManager;
    @Inject
    Context context;
    /**
     * Created lazily on first use and reused for every notification until clearNotification sets
     * it back to null, so each send must overwrite every field it relies on.
     */
    private NotificationCompat.Builder notificationBuilder;

    @Inject
    public AppObserver() {
    }

    public Consumer<AppStatus> observeAppStatus() {
        return appStatus -> {
            // Only statuses 3, 6 and 9 (progress, with a tap that opens MainActivity) and 5, 8 and
            // 11 (errors) post anything; every other status is ignored. Progress posts share id
            // 10, so status 6 replaces the notification posted for status 3.
            switch (appStatus.getStatus()) {
                case 3: {
                    sendDownloadNotification(appStatus.getName(), getMainActivityPendingIntent());
                    break;
                }
                case 6: {
                    sendVerifyNotification(appStatus.getName(), getMainActivityPendingIntent());
                    break;
                }
                case 9: {
                    sendInstallNotification(appStatus.getName(), getMainActivityPendingIntent());
                    break;
                }
                case 5: {
                    sendDownloadErrorNotification(appStatus.getName());
                    break;
                }
                case 8: {
                    sendVerifyErrorNotification(appStatus.getName());
                    break;
                }
                case 11: {
                    sendInstallErrorNotification(appStatus.getName());
                    break;
                }
            }
        };
    }

    public Consumer<Integer> observeInstallCount() {
        return count -> {
            // A count of zero or less posts nothing and leaves any earlier summary in place.
            if (count > 0) {
                sendInstallSummaryNotification(count);
            }
        };
    }

    public Consumer<Integer> observeState() {
        return state -> {
            // State 0 removes all three notifications and drops the shared builder; other states
            // do nothing.
            if (state == 0) {
                clearNotification();
            }
        };
    }

    private NotificationCompat.Builder createNotificationBuilder(String title, String message,
            int icon) {
        if (notificationBuilder == null) {
            // The channel id must match the channel the application class creates.
            notificationBuilder = new NotificationCompat.Builder(context, "App Installer")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        }
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setSmallIcon(icon);
        notificationBuilder.setStyle(
                new NotificationCompat.BigTextStyle().setBigContentTitle(title)
                        .bigText(message));
        notificationBuilder.setContentText(message);
        // The ticker and any actions left from an earlier notification would otherwise stay on the
        // reused builder.
        notificationBuilder.setTicker(null);
        notificationBuilder.mActions.clear();
        return notificationBuilder;
    }

    private void sendDownloadNotification(String title, PendingIntent intent) {
        String message = context.getResources()
                .getString(R.string.dowloading_notification_title, title);
        notificationManager.notify(10,
                createNotificationBuilder(title, message,
                        R.drawable.ic_download_app).setContentIntent(intent)
                        .build());
    }

    private void sendVerifyNotification(String title, PendingIntent intent) {
        String message = context.getResources().getString(R.string.verifying_notification_title, title);
        notificationManager.notify(10,
                createNotificationBuilder(title, message,
                        R.drawable.ic_download_app).setContentIntent(intent)
                        .build());
    }

    private void sendInstallNotification(String title, PendingIntent intent) {
        String message =
                context.getResources().getString(R.string.installing_notification_title, title);
        notificationManager.notify(10,
                createNotificationBuilder(title, message,
                        R.drawable.ic_download_app).setContentIntent(intent)
                        .build());
    }

    private void sendDownloadErrorNotification(String message) {
        String title =
                context.getResources().getString(R.string.dowload_failed_notification_title);
        // The app name, received here as message, becomes the notification title and the failure
        // string its body. Auto-cancel removes the notification when tapped, and the shared id 12
        // means a later error replaces an earlier one.
        notificationManager.notify(12,
                createNotificationBuilder(message, title,
                        android.R.drawable.stat_sys_warning).setAutoCancel(true)
                        .build());
    }

    private void sendVerifyErrorNotification(String message) {
        String title =
                context.getResources().getString(R.string.verify_failed_notification_title);
        notificationManager.notify(12,
                createNotificationBuilder(message, title,
                        android.R.drawable.stat_sys_warning).setAutoCancel(true)
                        .build());
    }

    private void sendInstallErrorNotification(String message) {
        String title =
                context.getResources().getString(R.string.install_failed_notification_title);
        notificationManager.notify(12,
                createNotificationBuilder(message, title,
                        android.R.drawable.stat_sys_warning).setAutoCancel(true)
                        .build());
    }

    private void sendInstallSummaryNotification(int installCount) {
        // getQuantityString picks the plural form by installCount and also formats the count into
        // the text. For example, 1 selects the singular form and 3 the plural form, each with its
        // number filled in.
        String title = context.getResources()
                .getQuantityString(R.plurals.apps_updated_notification_title, installCount,
                        installCount);
        notificationManager.notify(11,
                createNotificationBuilder(title, null,
                        R.drawable.sys_stat_update).setAutoCancel(true)
                        .build());
    }

    private void clearNotification() {
        notificationManager.cancel(12);
        notificationManager.cancel(11);
        notificationManager.cancel(10);
        notificationBuilder = null;
    }

    private PendingIntent getMainActivityPendingIntent() {
        Intent resultIntent = new Intent(context.getApplicationContext(), MainActivity.class);
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A fixed request code with FLAG_UPDATE_CURRENT makes each call update the same
        // PendingIntent instead of creating another. SINGLE_TOP keeps a MainActivity already on
        // top from being stacked again.
        return PendingIntent.getActivity(context.getApplicationContext(), 102, resultIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
