/*
 * Starts an immediate sync: an engine sync service first, then sync requests for three content
 * authorities. Only the application context is kept, so no Activity is held.
 */
package com.calvotro.common2;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.calvotro.common.analytics.ALog;

public class CloverSync {
  private final Context context;

  public CloverSync(Context context) {
    this.context = context.getApplicationContext();
  }

  /**
   * Sync with COS for the given account.
   */
  public void sync(Account account) {
    ALog.d(this, "Syncing with COS");
    Bundle b = new Bundle();
    // Manual and expedited flags ask the sync manager to run these requests now rather than on its
    // own schedule.
    b.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
    b.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);

    syncEngineAuthorities(context);
    ContentResolver.requestSync(account, "com.calvotro.entitlements", b);
    // The app-updater authority syncs on a fixed account of its own, not the account passed in.
    ContentResolver.requestSync(new Account("App Updater", "com.calvotro.appupdater.account"), "com.calvotro.appupdater.apps", b);
    ContentResolver.requestSync(account, "com.calvotro.tables2", b);
  }

  /**
   * Sync all authorities that relate to the Clover engine
   */
  private void syncEngineAuthorities(Context context) {
    Intent engineRequestSyncIntent = new Intent("com.calvotro.intent.action.ENGINE_REQUEST_SYNC").setPackage("com.calvotro.engine");
    context.startService(engineRequestSyncIntent);
  }
}
