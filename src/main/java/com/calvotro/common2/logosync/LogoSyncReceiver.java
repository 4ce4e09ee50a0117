package com.calvotro.common2.logosync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Starts the logo sync service of the subclass on any broadcast it is registered for.
 */
public abstract class LogoSyncReceiver extends BroadcastReceiver {

  protected abstract Intent getSvcIntent(Context context);

  @Override
  public void onReceive(Context context, Intent intent) {
    // onReceive runs on the main thread and the sync blocks, so the work goes to the service.
    context.startService(getSvcIntent(context));
  }
}
