/*
 * Base receiver for card-insert events: register listens for the card-inserted broadcast at a
 * chosen priority, and onReceive checks the action and calls the abstract onCardInserted hook in
 * the subclass. The static helpers let that hook start the engine's unlock service or briefly wake
 * the screen. Swipe broadcasts are not added to the filter, so they never reach onReceive.
 */
package com.calvotro.common2.secureboard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import com.calvotro.common.analytics.ALog;

public abstract class SecureBoardSignalReceiver extends BroadcastReceiver {

  public void register(Context applicationContext, int priority) {
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction(SecureBoardIntent.ACTION_BROADCAST_CARD_INSERTED);
    intentFilter.setPriority(priority);
    applicationContext.registerReceiver(this, intentFilter);
  }

  public void unregister(Context context) {
    // Android throws IllegalArgumentException if this instance is not currently registered on that
    // context.
    context.unregisterReceiver(this);
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Stays null for a null intent, so the log shows null and the equals check below fails.
    String upperCaseAction = null;
    if (intent != null) {
      upperCaseAction = intent.getAction();
    }

    ALog.i(this, "Received action: %s", upperCaseAction);

    if (SecureBoardIntent.ACTION_BROADCAST_CARD_INSERTED.equals(upperCaseAction)) {
      onCardInserted(context);
    }
  }

  protected static void unlockDefaultEmployee(Context context) {
    Intent intent = new Intent("com.calvotro.engine.io.UNLOCK_DEFAULT_EMPLOYEE").setPackage("com.calvotro.engine");
    context.startService(intent);
  }

  protected static void turnScreenOn(Context context) {
    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    // ACQUIRE_CAUSES_WAKEUP lights the screen when the lock is acquired, and ON_AFTER_RELEASE
    // keeps it lit for a while after the immediate release, so no lock stays held.
    int flags = PowerManager.FULL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE | PowerManager.ACQUIRE_CAUSES_WAKEUP;
    PowerManager.WakeLock lock = pm.newWakeLock(flags, SecureBoardSignalReceiver.class.getSimpleName());
    try {
      lock.acquire();
    } finally {
      lock.release();
    }
  }

  protected abstract void onCardInserted(Context context);
}
