package com.calvotro.common.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its owner when the screen goes off and on, between register() and unregister().
 */
public abstract class ScreenReceiver extends BroadcastReceiver {
  private final Context mContext;
  private boolean mRegistered;

  public ScreenReceiver(Context context) {
    mContext = context;
  }

  /**
   * Screen on and off reach only receivers registered at run time, not ones in the manifest.
   */
  public void register() {
    if (!mRegistered) {
      IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
      filter.addAction(Intent.ACTION_SCREEN_ON);
      mContext.registerReceiver(this, filter);
      // The flag keeps a second register() from registering again.
      mRegistered = true;
    }
  }

  /** Does nothing when not registered, so owners may call it from any teardown. */
  public void unregister() {
    if (mRegistered) {
      // unregisterReceiver throws for a receiver that isn't registered, which the flag avoids.
      mContext.unregisterReceiver(this);
      mRegistered = false;
    }
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Other actions are ignored.
    if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
      onScreenOff();
    } else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
      onScreenOn();
    }
  }

  protected abstract void onScreenOff();

  protected abstract void onScreenOn();
}
