package com.calvotro.appupdater;

import android.accounts.Account;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Bundle;

/**
 * The older version's Application: the updater account and the sync requests of the apps
 * authority made under it.
 */
public class UpdaterApplication extends Application {

  /**
   * Always the same account; the context is not used.
   */
  public static Account getAppUpdaterAccount(Context context) {
    return new Account("App Updater", "com.calvotro.appupdater.account");
  }

  /**
   * A reason goes to the sync as its "context" extra, which the server receives.
   */
  public static void requestSync(Context context, boolean manual, String reason) {
    Bundle extras = new Bundle();
    // A manual sync runs even when automatic sync is turned off.
    extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, manual);
    // A null reason adds no "context" extra.
    if (reason != null) {
      extras.putString("context", reason);
    }
    ContentResolver.requestSync(getAppUpdaterAccount(context), AppInfoContract.AUTHORITY, extras);
  }
}
