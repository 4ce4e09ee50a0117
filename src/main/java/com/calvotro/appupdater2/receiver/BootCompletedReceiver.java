package com.calvotro.appupdater2.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;

/**
 * Registers the periodic sync before requesting an immediate one, so a sync schedule exists even
 * if the immediate sync fails.
 */
public class BootCompletedReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    // Add periodic sync for syncing apps info/packages
    AppSyncAdapter.addPeriodicSync(context);
    // Request a sync on Boot
    AppSyncAdapter.requestSync(context);
  }
}
