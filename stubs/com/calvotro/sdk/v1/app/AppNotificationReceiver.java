// Stands in for the platform SDK's app-notification receiver (com.calvotro.sdk.v1.app.AppNotificationReceiver).
package com.calvotro.sdk.v1.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Receives the app notifications addressed to this app's package, once registered.
 */
public abstract class AppNotificationReceiver {
  public static final String ACTION_APP_NOTIFICATION = "com.calvotro.sdk.app.intent.action.APP_NOTIFICATION";
  public static final String EXTRA_APP_EVENT = "event";
  public static final String EXTRA_PAYLOAD = "payload";

  private final BroadcastReceiver receiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      AppNotificationReceiver.this.onReceive(context,
          new AppNotification(intent.getStringExtra(EXTRA_APP_EVENT), intent.getStringExtra(EXTRA_PAYLOAD)));
    }
  };

  public AppNotificationReceiver() {
  }

  public abstract void onReceive(Context context, AppNotification notification);

  public void register(Context context) {
    IntentFilter filter = new IntentFilter(ACTION_APP_NOTIFICATION);
    context.getApplicationContext().registerReceiver(receiver, filter);
  }
}
