/*
 * Runs app-update work for the device as a started service: each start request is queued to one
 * background handler thread, dispatched by intent action to Updater calls, and the service stops
 * itself once the updater reports it is done. Two content observers feed download and app-table
 * changes into the same looper, so intents and provider changes are handled one at a time.
 * Inactivity alarms re-deliver a check action to this service, which only proceeds while the
 * screen is off or, when locked, reschedules itself. Lock state means no employee row is marked
 * active.
 */
package com.calvotro.appupdater;

import android.accounts.Account;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.calvotro.common.metrics.Counters;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.util.Platform;

import java.util.concurrent.TimeUnit;

public class UpdaterService extends Service {

    /**
     * Handles each queued start request on the service looper, so onHandleIntent calls never
     * overlap with each other or with observer callbacks.
     */
    private final class ServiceHandler extends Handler {
        public ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            UpdaterService.this.onHandleIntent((Intent) msg.obj);
            // The wake lock taken in onHandleIntent is released only once the updater reports
            // done; until then the lock and the service stay alive for later requests.
            if (UpdaterService.this.mUpdater.isDone()) {
                Log.i(TAG, "UpdaterService.stopSelf("+msg.arg1+")");
                UpdaterService.this.mUpdater.releaseWakeLock();
                UpdaterService.this.stopSelf(msg.arg1); // stopSelf(startId)     will only stop the service if startId is the last request
            }
        }
    }

    /**
     * Forwards provider changes to the updater; the flag chosen at construction tells
     * updateFromProvider whether the app table (true) or the downloads table (false) changed.
     */
    private class ProviderContentObserver extends ContentObserver {

        public ProviderContentObserver(Handler handler, boolean appsChanged) {
            super(handler);
            mAppsChanged = appsChanged;

        }

        @Override
        public void onChange(boolean selfChange) {
            Log.i(TAG, "Service ContentObserver received notification, appsChanged="+mAppsChanged);
            Updater.get(UpdaterService.this).updateFromProvider(mAppsChanged);
        }

        private boolean mAppsChanged;

    }

    private static final String TAG = "AppUpdater";
    private static final long ONE_HOUR_IN_SECS = TimeUnit.HOURS.toSeconds(1);
    private static final long THIRTY_MIN_IN_SECS = TimeUnit.MINUTES.toSeconds(30);
    /**
     * Fifteen minutes, in milliseconds (900000), used as the delay for every inactivity re-check.
     */
    private static final long MIN_USER_INACTIVITY_APP_INSTALL_START = TimeUnit.MINUTES.toMillis(15);
    public static final Uri DOWNLOADS_CONTENT_URI = Uri.parse("content://downloads/my_downloads");
    /**
     * Selects employee rows whose active column equals "1", so any returned row means someone is
     * logged in.
     */
    private static final String ACTIVE_EMPLOYEE_SELECTION = String.format("%s=?", "active");
    private static final String[] ACTIVE_EMPLOYEE_SELECTION_ARGS = new String[]{"1"};
    private static final String[] ACTIVE_EMPLOYEE_PROJECTION = new String[]{};

    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    private ProviderContentObserver mDownloadObserver;
    private ProviderContentObserver mAppsObserver;
    private AlarmManager mAlarmManager;
    private Updater mUpdater;
    private PendingIntent mUserInactivityPendingIntent;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.i(TAG, "Service onCreate");

        mUpdater = Updater.get(this);
        mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

        // Request code 0 with this action yields the same PendingIntent as scheduleDelayedCheck,
        // so either place can cancel or replace the other's alarm.
        mUserInactivityPendingIntent =
                PendingIntent.getService(this, 0,
                        new Intent("clover.intent.action.CHECK_INACTIVITY"), PendingIntent.FLAG_UPDATE_CURRENT);

        // Start up the thread running the service.
        // NOTE: We create a separate thread because the service normally runs
        //       in the process's main thread, which we don't want to block.
        HandlerThread thread = new HandlerThread("UpdaterService");
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);

        // Both observers post to the service looper rather than the main thread, keeping provider
        // work serialized with intent handling.
        mDownloadObserver = new ProviderContentObserver(new Handler(mServiceLooper), false);
        getContentResolver().registerContentObserver(DOWNLOADS_CONTENT_URI, true, mDownloadObserver);

        mAppsObserver = new ProviderContentObserver(new Handler(mServiceLooper), true);
        getContentResolver().registerContentObserver(AppInfoContract.AppInfo.CONTENT_URI, true, mAppsObserver);

        // Refreshes from the provider once at creation, before any start request arrives.
        mUpdater.updateFromProvider(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Cannot bind to App Updater Service");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Message msg = mServiceHandler.obtainMessage();
        msg.obj = intent;
        msg.arg1 = startId;
        mServiceHandler.sendMessage(msg);
        // Returns START_NOT_STICKY, so the system does not recreate the service with a null intent
        // after killing it; alarms and broadcasts start it again.
        return START_NOT_STICKY;
    }

    private void onHandleIntent(Intent intent) {
        String action = null;
        Uri data = null;
        long downloadId = 0;
        boolean replacing = false;

        if (intent != null) {
            action = intent.getAction();
            data = intent.getData();
            downloadId = intent.getLongExtra("extra_download_id", 0);
            replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
        }

        Log.i(TAG, "Service onStartCommand: action=" + action + ", data=" + (data != null ? data.toString() : null) + ", downloadId=" + downloadId + ", replacing=" + replacing);

        // The updater's wake lock is taken before the receiver's wakeful hold is completed, so the
        // device is not left without a lock between the two.
        mUpdater.acquireWakeLock();

        UpdaterReceiver.completeWakefulIntent(intent);

        // An inactivity check with the screen on installs nothing; if no employee is active it
        // retries in 15 minutes, otherwise no alarm is set here. With the screen off, the same
        // action falls through to the check branch below.
        if ("clover.intent.action.CHECK_INACTIVITY".equals(action) && isScreenOn()) {
            Log.i(TAG, "Screen is on, will not install updates");
            if (isLocked()) {
                scheduleUserInactivityAlarm(MIN_USER_INACTIVITY_APP_INSTALL_START); // reschedule the alarm
            }
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            mUpdater.deleteAllFailedDownloads();
            UpdaterApplication.requestSync(this, true, "on-boot");
        }
        else if ("com.calvotro.intent.action.APP_UPDATE_CHECK".equals(action) ||
                "com.calvotro.intent.action.APP_UPDATE_RETRY".equals(action) ||
                "clover.intent.action.CHECK_INACTIVITY".equals(action)) {

            // Check, retry and screen-off inactivity all restart the install set and rescan the
            // app table; a push-originated request also asks for confirmation right away.
            mUpdater.resetInstallSet();
            String context = intent.getStringExtra("context");
            if ("push".equals(context)) {
                mUpdater.confirmUpdates();
            }
            mUpdater.updateFromProvider(true);
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action) ||
                Intent.ACTION_PACKAGE_ADDED.equals(action) ||
                Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
            mUpdater.updateFromProvider(false);
        } else if ("com.calvotro.intent.action.APP_UPDATE_INSTALL".equals(action)) {
            mUpdater.confirmUpdates();
            if (intent.getBooleanExtra("clover.intent.extra.notifcation_install", false)) {
                // Document the fact that the user has explicitly asked to apply updates
                Counters.instance(this).increment("install.notification");
            }
        } else if ("clover.intent.action.RESET_SERVICE_UPDATE".equals(action)
                && (Platform.isCloverMobile() || Platform.isCloverMini())) {
            // Only handled on the two platform kinds tested above; on others this action reaches
            // the final branch and a downloads-only refresh.
            handleResetServiceUpdate(intent);
        } else if ("com.calvotro.sdk.employee.intent.action.ACTIVE_EMPLOYEE_CHANGED".equals(action)) {
            handleEmployeeChange(intent);
        } else if ("clover.intent.action.CLEAR_NOTIFICATION_COUNT".equals(action)) {
            mUpdater.clearNotificationCount();
        }  else {
            // Unknown or null actions, including a null intent, fall back to a refresh that treats
            // only downloads as changed.
            mUpdater.updateFromProvider(false);
        }
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "UpdaterService#onDestroy()");

        // Observers are unregistered before the looper quits so no callback is posted to a dead
        // thread.
        getContentResolver().unregisterContentObserver(mAppsObserver);
        getContentResolver().unregisterContentObserver(mDownloadObserver);
        mServiceLooper.quit();
        super.onDestroy();
    }

    private void scheduleUserInactivityAlarm(long delayInMillis) {
        // Cancelling first leaves exactly one pending inactivity alarm, counted from now.
        mAlarmManager.cancel(mUserInactivityPendingIntent);
        long triggerAt = SystemClock.elapsedRealtime() + delayInMillis;
        Log.i(TAG, "scheduled inactivity statusIcon with alarmManager in " + delayInMillis + "ms");
        mAlarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, mUserInactivityPendingIntent);
    }

    /**
     * Runs the inactivity check again after the confirmation was declined, so the updates are
     * offered once more later.
     */
    static void scheduleDelayedCheck(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Because this PendingIntent matches the service's own, setting it replaces any pending
        // inactivity alarm rather than adding a second one.
        PendingIntent pi = PendingIntent.getService(context, 0,
                new Intent("clover.intent.action.CHECK_INACTIVITY"), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + MIN_USER_INACTIVITY_APP_INSTALL_START, pi);
    }

    static PendingIntent getAppsPendingIntent(Context context) {
        Intent appsIntent = new Intent("com.calvotro.intent.action.GET_APPS");
        return PendingIntent.getService(context, 0, appsIntent, 0);
    }

    /**
     * Acts only inside the 30-to-60-minute window before reboot; outside it the intent is ignored.
     */
    private void handleResetServiceUpdate(Intent intent) {
        if (isOneHourToReboot(intent)) {                         // always check to see if we need to update apps or
            mUpdater.getAppsToInstall();
            if (mUpdater.isConfirmationNeeded()) {    // if we need to send the user the confirmation notification
                mUpdater.confirmUpdates();                     // do so asap
            }
        }
    }

    static boolean isOneHourToReboot(Intent intent) {
        // if we are less than 30 minutes to the reboot do nothing more.
        long secs = intent.getLongExtra("secondsRemaining", -1);
        // A missing extra gives -1 and false; 2700 s gives true; 900 s or 4000 s give false, and
        // both 1800 and 3600 are included.
        return secs >= THIRTY_MIN_IN_SECS && secs <= ONE_HOUR_IN_SECS;
    }

    private void handleEmployeeChange(Intent intent) {
        boolean isLocked = isLocked();

        // If the device became locked with updates awaiting confirmation, installs are retried
        // after 15 minutes of inactivity; any other change cancels that pending check.
        if (isLocked && mUpdater.isConfirmationNeeded()) {
            scheduleUserInactivityAlarm(MIN_USER_INACTIVITY_APP_INSTALL_START);
        } else {
            mAlarmManager.cancel(mUserInactivityPendingIntent);

            // Counts a login that happens while an install is running without user confirmation.
            if (!isLocked && mUpdater.isInstalling()) {
                if (!mUpdater.areUpdatesConfirmed()) {
                    Counters.instance(this).increment("loginwhileinstalling");
                }
            }
        }
    }

    private boolean isScreenOn() {
        PowerManager pm = ((PowerManager) getSystemService(Context.POWER_SERVICE));
        return pm.isScreenOn();
    }

    /**
     * Treats the device as locked when the employee query returns no active row, or no cursor at
     * all.
     */
    private boolean isLocked() {
        Account account = CloverAccount.getAccount(this);
        Uri uri = MerchantsContract.Employees.contentUriWithAccount(account);

        Cursor cursor = null;
        boolean hasActiveUser = false;
        try {
            cursor = getContentResolver().query(uri, ACTIVE_EMPLOYEE_PROJECTION, ACTIVE_EMPLOYEE_SELECTION, ACTIVE_EMPLOYEE_SELECTION_ARGS, null);
            // moveToFirst is false on an empty cursor, so zero rows means no active user.
            hasActiveUser = cursor != null && cursor.moveToFirst();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return !hasActiveUser;
    }
}
