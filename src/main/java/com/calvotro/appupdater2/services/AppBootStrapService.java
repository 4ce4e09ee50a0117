package com.calvotro.appupdater2.services;

import android.app.IntentService;
import android.content.Intent;

import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;

/**
 * Does the same as the boot receiver, registering the periodic sync and then requesting one, but
 * from a worker thread.
 */
public class AppBootStrapService extends IntentService {

  public AppBootStrapService() {
    super(AppBootStrapService.class.getName());
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    // Add periodic sync for syncing apps info/packages
    AppSyncAdapter.addPeriodicSync(this);
    // Request an immediate sync
    AppSyncAdapter.requestSync(this);
  }
}
