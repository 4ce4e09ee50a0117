/*
 * Hosts a sync adapter for the system sync manager: one adapter, held in a static field, is built
 * when the service is first created, and its binder is returned on every bind.
 */
package com.calvotro.appupdater;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvotro.appupdater2.syncadapter.AppSyncAdapter;

public class AppInfoSyncService extends Service {
  private static AppSyncAdapter sSyncAdapter = null;

  public AppInfoSyncService() {
    super();
  }

  @Override
  public void onCreate() {
    if (sSyncAdapter == null) {
      sSyncAdapter = new AppSyncAdapter(getApplicationContext(), true);
    }
  }

  @Override
  public IBinder onBind(Intent intent) {
    return sSyncAdapter.getSyncAdapterBinder();
  }
}
