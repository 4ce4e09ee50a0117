/*
 * An IntentService that, for each start intent, asks the sync framework to run the sync adapter of
 * the apps authority for the updater account.
 */
package com.calvotro.appupdater;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Requests an expedited sync of the apps authority whenever it is started.
 */
public class AppEnableService extends IntentService {

    private static final String TAG = AppEnableService.class.getSimpleName();

    public AppEnableService() {
        super(TAG + "-Thread");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = new Bundle();
        // A manual, expedited request ignores backoff and auto-sync settings and is placed ahead
        // of scheduled syncs.
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        // This extra reaches the sync adapter inside the extras Bundle it receives.
        extras.putString("context", "initial");
        ContentResolver.requestSync(UpdaterApplication
                .getAppUpdaterAccount(getContext()), AppInfoContract.AUTHORITY,
                extras);
    }

    public Context getContext() {
        return this;
    }
}
