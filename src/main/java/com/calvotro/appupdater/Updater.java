/*
 * Tracks app-update downloads in the system DownloadManager, reconciles them with the apps listed
 * by AppInfo, and verifies and installs them through one of three paths chosen by provisioning
 * state and installer availability. Callers request work through updateFromProvider; UpdateThread
 * runs updateDownloads, which always ends by calling installFromProvider, and that starts
 * InstallThread to run installFromOOBE, installFromCloverROM or installWithPackageManager.
 * mDownloads and mInstallSet are each guarded by their own monitor, while the pending flags and
 * thread references are guarded by the Updater monitor. Confirmation state lives in
 * SharedPreferences: set by setConfirmationRequired and confirmUpdates, cleared by updateDone,
 * which also queues a fresh update pass. Notifications use ids 1 (downloading), 2 (updates
 * available), 3 (installing) and 4 (install complete). The installed-app list is posted through a
 * task queue whose events this class receives as its TaskQueueListener.
 */
package com.calvotro.appupdater;

import android.app.AlarmManager;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.metrics.Counters;
import com.calvotro.common.updater.UpdaterContract.Updates;
import com.calvotro.core.AndroidAppInfoRequest;
import com.calvotro.core.DeviceAppInfo;
import com.calvotro.http.CloverRequester;
import com.calvotro.sdk.InstallerManager;
import com.calvotro.sdk.Json;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.taskqueue.Method;
import com.calvotro.taskqueue.Task;
import com.calvotro.taskqueue.TaskQueue;
import com.calvotro.taskqueue.TaskQueueListener;
import com.calvotro.taskqueue.TaskState;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Updater implements TaskQueueListener {
  /**
   * Upper bound for the partial wake lock: acquire(timeout) lets the system drop it after 10
   * minutes even if releaseWakeLock is never reached.
   */
  private static final long UPDATER_WAKE_LOCK_TIMEOUT = TimeUnit.MINUTES.toMillis(10);

  private static final String TAG = "AppUpdater";
  /**
   * Keys in the "updater" preferences file; the stored values are looked up by these exact
   * strings, so changing a string loses what was saved under it.
   */
  private static final String KEY_NEED_CONFIRMATION = "needs_confirmation";
  private static final String KEY_UDPATES_CONFIRMED = "udpates_confirmed";
  private static final String KEY_LAST_CONFIRMATION_TIME = "last_confirmation_time";
  /**
   * Running total of installed apps shown on notification 4; it grows in
   * showInstallCompeteNotification and is reset to 0 by clearNotificationCount.
   */
  private static final String KEY_NOTIFICATION_UPDATE_COUNT = "notification_update_count";
  /**
   * Actions delivered to UpdaterService by notification PendingIntents: the install-now button on
   * notification 2 and the delete intent of notification 4.
   */
  private static final String ACTION_APP_UPDATE_INSTALL = "com.calvotro.intent.action.APP_UPDATE_INSTALL";
  private static final String ACTION_APP_UPDATE_CLEAR_NOTIFICATION_COUNT = "clover.intent.action.CLEAR_NOTIFICATION_COUNT";

  private final Context mContext;
  private final SharedPreferences mPrefs;
  private final DownloadManager mDownloadManager;
  private final NotificationManager mNotifManager;

  private static Updater sInstance;

  /**
   * Sampled once in the constructor; on provisioned devices it selects installFromCloverROM when
   * true and installWithPackageManager when false.
   */
  private boolean mCloverInstallerAvailable;
  /**
   * Time the downloading notification was first shown, reused as its "when" value so the time does
   * not jump on every progress refresh; 0 means not yet set.
   */
  private long mDownloadNotificationFirstShown;
  /**
   * Download id to DownloadInfo, mirroring DownloadManager rows; every access synchronizes on this
   * map.
   */
  private Map<Long, DownloadInfo> mDownloads = new HashMap<>();
  /**
   * Batch that InstallThread works on; it is refilled from getSortedDownloads only when empty, so
   * one batch stays fixed across retries until resetInstallSet clears it. Guarded by its own
   * monitor.
   */
  private List<DownloadInfo> mInstallSet = new ArrayList<>();
  /**
   * True while the install loop of installFromCloverROM runs; atomic so isInstalling can read it
   * from any thread without a lock.
   */
  private AtomicBoolean mInstalling = new AtomicBoolean(false);

  private boolean mPendingUpdate; // block others from starting an update
  /**
   * Whether the next UpdateThread pass should fetch AppInfo.getApps; each updateFromProvider call
   * overwrites it, so the last caller's value wins.
   */
  private boolean mPendingAppsUpdate;
  /**
   * Non-null while an UpdateThread is alive; read and written only under the Updater monitor.
   */
  UpdateThread mUpdateThread;

  private boolean mPendingInstall; // block others from starting an install
  /**
   * Non-null while an InstallThread is alive; read and written only under the Updater monitor.
   */
  InstallThread mInstallThread;

  /**
   * Null when no wake lock is held; volatile so the null check reads a current value.
   */
  private volatile PowerManager.WakeLock mWakeLock;

  /**
   * Cancels all of this app's notifications so none survive from a previous process, then starts
   * the task queue with this object as its listener so tasks queued by postDeviceApps are
   * processed and reported back here.
   */
  private Updater(Context context) {
    mContext = context;
    mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
    mNotifManager =
        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    mPrefs = mContext.getSharedPreferences("updater", Context.MODE_PRIVATE);
    mCloverInstallerAvailable = InstallerManager.isAvailable(mContext);
    Log.i(TAG, "updater shim found: " + mCloverInstallerAvailable);
    Log.i(TAG, "clear all notifications");
    mNotifManager.cancelAll();

    TaskQueue.getInstance(context, "deviceversions-tasks").setListener(this).start();
  }

  /**
   * Synchronized so concurrent first calls create only one instance; the application context is
   * stored so the singleton does not hold on to an Activity.
   */
  public static synchronized Updater get(Context c) {
    if (sInstance == null) {
      sInstance = new Updater(c.getApplicationContext());
    }
    return sInstance;
  }

  /**
   * Returns a copy of the current install batch when one exists; otherwise it falls back to every
   * tracked download in install order.
   */
  public List<DownloadInfo> getDownloads() {
    List<DownloadInfo> downloadList;
    synchronized(mInstallSet) {
      downloadList = new ArrayList<>(mInstallSet);
    }
    if (downloadList == null || downloadList.isEmpty()) {
      downloadList = getSortedDownloads();
    }
    return downloadList;
  }

  /**
   * Returns a copy of the install batch, which is empty when no batch has been built or after
   * resetInstallSet.
   */
  public List<DownloadInfo> getAppsToInstall() {
    List<DownloadInfo> installSet = null;
    synchronized(mInstallSet) {
      installSet = new ArrayList<>(mInstallSet);
    }
    return installSet;
  }

  /**
   * Returns null for an id that is not tracked.
   */
  public DownloadInfo getDownload(long id) {
    synchronized (mDownloads) {
      return mDownloads.get(id);
    }
  }

  public boolean isCloverInstallerAvailable() {
    return mCloverInstallerAvailable;
  }

  public boolean isConfirmationNeeded() {
    boolean needsConfirmation = mPrefs.getBoolean(KEY_NEED_CONFIRMATION, false);
    Log.i(TAG, "needs confirmation: " + needsConfirmation);
    return needsConfirmation;
  }

  public boolean areUpdatesConfirmed() {
    boolean updatesConfirmed = mPrefs.getBoolean(KEY_UDPATES_CONFIRMED, false);
    Log.i(TAG, "updates are confirmed: " + updatesConfirmed);
    return updatesConfirmed;
  }

  /**
   * Marks the updates as accepted, removes the updates-available notification, and runs an update
   * pass without fetching the app list; that pass ends in installFromProvider, so an install
   * waiting on areUpdatesConfirmed can proceed.
   */
  public void confirmUpdates() {
    Log.i(TAG, "updates confirmed");
    mPrefs.edit().putBoolean(KEY_NEED_CONFIRMATION, false)
                 .putBoolean(KEY_UDPATES_CONFIRMED, true).apply();
    mNotifManager.cancel(2);
    updateFromProvider(false);
  }

  /**
   * The next InstallThread pass finds the batch empty and rebuilds it from the current downloads.
   */
  public void resetInstallSet() {
    synchronized(mInstallSet) {
      Log.i(TAG, "resetInstallSet: old installSet.size=" + mInstallSet.size() );
      mInstallSet.clear();
    }
  }

  /**
   * Holding the mDownloads lock keeps updateDownloads from reading the map while failed rows are
   * removed.
   */
  public void deleteAllFailedDownloads() {
    synchronized (mDownloads) {
      final DownloadManager.Query failedDownloads =
              new DownloadManager.Query().setFilterByStatus(DownloadManager.STATUS_FAILED);
      Cursor cursor = mDownloadManager.query(failedDownloads);
      if (cursor != null) {
        try {
          final int idColumnIndex = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
          int count = cursor.getCount();
          Log.i(TAG, "number of rows from downloads-db to delete: " + count);
          if(count > 0) {
            // The array is sized from getCount and the loop visits each row once, so it fills
            // exactly count slots.
            long[] ids = new long[count];
            int i = 0;
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
              long id = cursor.getLong(idColumnIndex);
              Log.i(TAG, "delete id  " + id);
              ids[i++] = id;
              cursor.moveToNext();
            }
            mDownloadManager.remove(ids);
            // Clears every entry, not only the failed ones; rows still in DownloadManager are read
            // back in on the next updateDownloads pass.
            mDownloads.clear();
          }

        } finally {
          cursor.close();
        }
      } else {
        Log.i(TAG, "count not open downloads-db cursor");
      }
    }
  }

  /**
   * True only when neither worker thread is alive and every tracked download is installed or
   * failed; an empty map counts as done. The worker threads call this while holding the Updater
   * monitor, which is reentrant.
   */
  public boolean isDone() {
    synchronized(this) {
      if (mUpdateThread != null || mInstallThread != null) return false;
    }
    synchronized (mDownloads) {
      for (DownloadInfo downloadInfo : mDownloads.values()) {
        if (!downloadInfo.isInstalled() && !downloadInfo.isFailed()) {
          return false;
        }
      }
    }
    return true;
  }

  public boolean isInstalling() {
    return mInstalling.get();
  }

  //***************************************************************************
  // Updates Thread

  public void updateFromProvider(boolean checkProvider) {
    synchronized (this) {
      mPendingAppsUpdate = checkProvider;
      mPendingUpdate = true;
      if (mUpdateThread == null) {
        mUpdateThread = new UpdateThread();
        mUpdateThread.start();
      }
    }
  }

  // we don't want multiple UpdateThreads
  private class UpdateThread extends Thread {
    public UpdateThread() {
      super(TAG);
    }

    @Override
    public void run() {
      setPriority(Process.THREAD_PRIORITY_BACKGROUND);
      Log.i(TAG, "UpdateThread start");
      while (true) {
        boolean appsUpdate;
        synchronized (Updater.this) {
          // Checks that the field still points at this thread before acting on the shared flags.
          if (mUpdateThread != this) {
            throw new IllegalStateException("multiple UpdateThreads in AppUpdater");
          }
          // Exiting inside the same lock that updateFromProvider takes means a new request either
          // sets the flag before this check, giving another pass, or finds the field null and
          // starts a new thread; no request is dropped.
          if (!mPendingUpdate) {
            mUpdateThread = null;
            Log.i(TAG, "UpdateThread done " + mUpdateThread);
            if (isDone()) {
              releaseWakeLock();
            }
            return;
          }

          // The flags are taken and cleared before the work starts, so a request that arrives
          // during updateDownloads causes one more loop.
          appsUpdate = mPendingAppsUpdate;
          mPendingAppsUpdate = false;
          mPendingUpdate = false;
        }

        // Runs outside the Updater monitor, so callers of updateFromProvider are not blocked by
        // the database walk.
        updateDownloads(appsUpdate);
      }
    }
  }

  /*
   * Actions to be performed:
   *   Restart failed or outdated downloads
   *   Cancel downloads for non-existent apps
   *   Start downloads for new app updates
   */
  public void updateDownloads(boolean checkProvider) {
    synchronized (mDownloads) {
      Map<String, AppInfo> availableApps = null;
      if (checkProvider) {
        availableApps = AppInfo.getApps(mContext, isCloverInstallerAvailable());
      }
      // Starts with every known id; each database row removes its own id, so what is left at the
      // end are entries whose rows no longer exist.
      Set<Long> idsNoLongerInDatabase = new HashSet<>(mDownloads.keySet());
      DownloadManager.Query query = new DownloadManager.Query();
      Cursor c = mDownloadManager.query(query);
      // The same reader also starts the new downloads after the cursor loop.
      DownloadInfo.Reader reader = new DownloadInfo.Reader(mContext, c);

      long totalBytes = 0;
      long currentBytes = 0;
      Collection<String> downloadingName = new HashSet<>();

      if (c != null) {
        try {
          int idCol = c.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
          Log.i(TAG, "number of rows from downloads-db: " + c.getCount());
          for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
            long id = c.getLong(idCol);
            idsNoLongerInDatabase.remove(id);

            // A known entry is refreshed in place, so fields held only in memory are kept; an
            // unknown row becomes a new entry.
            DownloadInfo downloadInfo = mDownloads.get(id);
            if (downloadInfo != null) {
              reader.updateFromDatabase(downloadInfo);
              Log.i(TAG, "updated  download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " +downloadInfo.getState().name());
            } else {
              downloadInfo = reader.newDownloadInfo(mContext);
              mDownloads.put(downloadInfo.mId, downloadInfo);
              Log.i(TAG, "inserted download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " +downloadInfo.getState().name());
            }
            AppInfo appInfo = null;
            // Reconciles each row against the provider list. If the package is no longer offered,
            // the download is removed unless an install is pending. If the hash matches, a failed
            // download is removed and left in availableApps so it restarts below; otherwise the
            // app is taken out of availableApps so no duplicate starts. If the hash differs, for
            // example a download of hash h1 while h2 is now offered, the row is removed and the
            // app stays in availableApps, so an h2 download starts below.
            if (availableApps != null) {
              appInfo = availableApps.get(downloadInfo.mPackageName);
              if (appInfo == null) {
                if (!downloadInfo.isInstallPending()) {
                  mDownloadManager.remove(id);
                  mDownloads.remove(id);
                  Log.i(TAG, "remove download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " +downloadInfo.getState().name());
                  continue;
                } else {
                  Log.i(TAG, "delay removing download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " +downloadInfo.getState().name());
                }
              } else if (appInfo.hash.equals(downloadInfo.mHash)) {
                // No continue here: the entry was just removed from the map, and its
                // DOWNLOAD_FAILED state falls through the notification switch without effect.
                if (downloadInfo.getState() == DownloadInfo.State.DOWNLOAD_FAILED) {
                  mDownloadManager.remove(id);
                  mDownloads.remove(id);
                  Log.i(TAG, "restart failed download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " + downloadInfo.getState().name() + ", new versionCode=" + appInfo.versionCode);
                } else {
                  // Taking the app out of availableApps marks it as covered, so the start loop
                  // below skips it.
                  AppInfo r = availableApps.remove(appInfo.packageName);
                  Log.i(TAG, "keep current download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " + downloadInfo.getState().name() + ", new app info " + r.packageName);
                }
              } else if (!downloadInfo.isInstallPending()) {
                mDownloadManager.remove(id);
                mDownloads.remove(id);
                Log.i(TAG, "restart download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " + downloadInfo.getState().name() + ", new versionCode=" + appInfo.versionCode);
                continue;
              } else {
                Log.i(TAG, "delay restarting download (" + downloadInfo.mId + ") " + downloadInfo.getPackageName() + ", status: " + downloadInfo.getState().name() + ", new versionCode=" + appInfo.versionCode);
              }
            }

            // Build the download notification.
            switch (downloadInfo.getState()) {
              case DOWNLOADING:
                downloadingName.add(downloadInfo.mTitle);
                // A download of unknown size still adds its title but no bytes. Example: 40 of 100
                // bytes plus one unknown-size download gives 40 percent over two names.
                if (downloadInfo.mTotalBytes > 0) {
                  totalBytes += downloadInfo.mTotalBytes;
                  currentBytes += downloadInfo.mCurrentBytes;
                }
                break;
            }
          }
        } finally {
          c.close();
        }
      }

      // Whatever is still in availableApps has no usable download, so one is started; a null
      // result from startDownload leaves nothing tracked.
      if (availableApps != null) {
        for (AppInfo info : availableApps.values()) {
          DownloadInfo downloadInfo = reader.startDownload(mDownloadManager, info);
          if (downloadInfo != null) {
            mDownloads.put(downloadInfo.mId, downloadInfo);
            idsNoLongerInDatabase.remove(downloadInfo.mId);
          }
        }

        // Drops entries whose DownloadManager rows have disappeared; this happens only on passes
        // that fetched the provider list.
        for (Long id : idsNoLongerInDatabase) {
          DownloadInfo r = mDownloads.remove(id);
          if (r != null) {
            Log.i(TAG, "remove DownloadInfo (" + id + "," + r.mId + ") " + r.getPackageName() + ", status: " + r.getState().name());
          } else {
            Log.i(TAG, "remove DownloadInfo (" + id + ",null) null" + ", status: null");
          }
        }
      }
      // Notification 1 is cancelled once nothing is downloading.
      if (downloadingName.isEmpty()) {
        mNotifManager.cancel(1);
      } else {
        showDownloadingNotification(currentBytes, totalBytes, downloadingName);
      }
    }

    // Sent after the lock is released; observers of Updates.CONTENT_URI requery to pick up the
    // changed download states.
    mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);

    installFromProvider();
  }

  /**
   * Runs after an install loop completes. It clears the confirmation state so the next batch needs
   * fresh confirmation, replaces notifications 2 and 3 with 4, requests an update pass that
   * fetches the app list, and sets a non-waking RTC alarm that fires UpdaterService's apps
   * PendingIntent about 5 seconds later.
   */
  public void updateDone(int appsInstalledCount) {
    Log.i(TAG, "updateDone: installSet.size=" + mInstallSet.size() + ", installCount=" + appsInstalledCount);
    mPrefs.edit().putBoolean(KEY_NEED_CONFIRMATION, false)
                 .putBoolean(KEY_UDPATES_CONFIRMED, false)
                 .remove(KEY_LAST_CONFIRMATION_TIME).apply();
    mNotifManager.cancel(2);
    mNotifManager.cancel(3);
    showInstallCompeteNotification(appsInstalledCount);
    updateFromProvider(true);
    AlarmManager alarmManager = ((AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE));
    if(alarmManager == null) {
      Log.e(TAG, "couldn't get alarmManager manager");
    } else {
      long timeMS = System.currentTimeMillis();
      alarmManager.set(AlarmManager.RTC, timeMS + 5000, // wait 5 seconds
          UpdaterService.getAppsPendingIntent(mContext));
    }
  }

  /**
   * Returns a new list ordered with system apps first, then updates, then by ascending mSortOrder.
   * Each key maps true to -1 and false to 0 and subtracts: lhs system and rhs not gives -1 - 0 =
   * -1, so lhs comes first; both system gives -1 - (-1) = 0, which moves on to the next key.
   */
  private List<DownloadInfo> getSortedDownloads() {
    List<DownloadInfo> downloads;
    // sort download list
    synchronized (mDownloads) {
      downloads = new ArrayList<>(mDownloads.values());
    }
    if(downloads != null) {
      Collections.sort(downloads, new Comparator<DownloadInfo>() {
        @Override public int compare(DownloadInfo lhs, DownloadInfo rhs) {
          // System apps listed first
          int result = (lhs.isSystemApp() ? -1 : 0);
          result -= (rhs.isSystemApp() ? -1 : 0) ;
          if (result != 0) return result;

          // updated included apps listed after system apps
          result = (lhs.isUpdate() ? -1 : 0);
          result -= (rhs.isUpdate() ? -1 : 0) ;
          if (result != 0) return result;

          // otherwise sort using the sort order
          result = Integer.signum(lhs.mSortOrder - rhs.mSortOrder);
          return result;
        }
      });
    }
    return downloads;
  }

  // Starts the installer directly when possible, otherwise flags that confirmation is needed.
  private void setConfirmationRequired() {
    if (!AppInfo.isProvisioned(mContext)) {
      Log.i(TAG, "showConfirmationDialog: not provisioned");
    } else if(!isCloverInstallerAvailable() && AppInfo.isAppsInForeground(mContext)) {
      Log.i(TAG, "showConfirmationDialog: autostart installer activity");
      mPrefs.edit().putLong(KEY_LAST_CONFIRMATION_TIME, System.currentTimeMillis()).apply();
      Intent intent = new Intent(mContext, InstallerActivity.class);
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.putExtra("autoStartInstall", true);
      mContext.startActivity(intent, null);

    } else {
      mPrefs.edit().putBoolean(KEY_NEED_CONFIRMATION, true).apply();
    }
  }

  /**
   * Builds ongoing notification 1; tapping it opens InstallerActivity. One name gives that name as
   * the title; several give an inbox listing each name under a plural count title.
   */
  private void showDownloadingNotification(long current, long total, Collection<String> cluster) {
    Resources res = mContext.getResources();
    Notification.Builder builder = new Notification.Builder(mContext);
    builder.setSmallIcon(android.R.drawable.stat_sys_download);

    Intent intent = new Intent(mContext, InstallerActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, 0));
    builder.setOngoing(true);

    String percent = null;
    String prog = null;
    if (total > 0) {
      // Multiplying before dividing keeps integer precision, and the long math keeps current*100
      // from overflowing. Example: 30 MB of 120 MB gives 3000/120 = 25.
      int percentN = (int) ((current * 100) / total);
      percent = res.getString(R.string.download_percent, percentN);
      int max = 100;
      builder.setProgress(max, percentN, false);
    } else {
      // An unknown total shows an indeterminate bar.
      builder.setProgress(100, 0, true);
    }

    if (mDownloadNotificationFirstShown == 0) {
      mDownloadNotificationFirstShown = System.currentTimeMillis();
    }
    builder.setWhen(mDownloadNotificationFirstShown);

    Notification notif;
    if (cluster.size() == 1) {
      String name = cluster.iterator().next();
      builder.setContentTitle(name);
      builder.setContentText(prog);
      notif = builder.build();
    } else {

      Notification.InboxStyle inbox = new Notification.InboxStyle(builder);
      for (String name : cluster) {
        inbox.addLine(name);
      }
      builder.setContentTitle(res.getQuantityString(R.plurals.notif_summary_download, cluster.size(), cluster.size()));
      builder.setContentText(prog);
      builder.setContentInfo(percent);
      inbox.setSummaryText(prog);

      notif = inbox.build();
    }

    Log.i(TAG, "updateDownloadNotifier: id=1, " + notif.toString());
    mNotifManager.notify(1, notif);
  }

  /**
   * Ongoing notification 2 with an install-now button that sends ACTION_APP_UPDATE_INSTALL with
   * the notification-install extra to UpdaterService; installFromCloverROM shows it while
   * confirmation is needed.
   */
  private void showUpdatesAvailableNotification(int downloadCount) {
    Resources res = mContext.getResources();
    Notification.Builder builder = new Notification.Builder(mContext);
    builder.setPriority(Notification.PRIORITY_DEFAULT)
           .setSmallIcon(R.drawable.ic_update);

    Intent intent = new Intent(mContext, InstallerActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));
    builder.setOngoing(true);
    builder.setNumber(downloadCount);


    String title = res.getString(R.string.notif_title_install);
    String content = res.getQuantityString(R.plurals.app_install, downloadCount, downloadCount);

    Intent install = new Intent(mContext, UpdaterService.class)
        .setAction(ACTION_APP_UPDATE_INSTALL)
        .putExtra("clover.intent.extra.notifcation_install", true);
    PendingIntent pendInstall =PendingIntent.getService (mContext, 0, install, Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.addAction(R.drawable.ic_get_app, mContext.getString(R.string.notif_install_now), pendInstall);

    builder.setContentTitle(title)
           .setContentText(content)
           .setStyle(new Notification.BigTextStyle()
           .setBigContentTitle(title)
           .bigText(content));


    Notification notif = builder.build();

    Log.i(TAG, "showUpdatesAvailableNotification: id=2, " + notif.toString());
    mNotifManager.notify(2, notif);
  }

  /**
   * Replaces notification 2 with ongoing notification 3; updateDone cancels it, and so does each
   * early exit from the installFromCloverROM install loop.
   */
  private void showInstallingNotification(int installCount) {
    mNotifManager.cancel(2);

    Resources res = mContext.getResources();
    Notification.Builder builder = new Notification.Builder(mContext);
    builder.setPriority(Notification.PRIORITY_DEFAULT)
           .setSmallIcon(android.R.drawable.stat_sys_download);

    Intent intent = new Intent(mContext, InstallerActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.setContentIntent(PendingIntent.getActivity(mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK));
    builder.setOngoing(true);
    builder.setNumber(installCount);


    String title = res.getString(R.string.notif_title_install);
    String content = res.getString(R.string.notif_summary_installing);

    builder.setContentTitle(title)
           .setContentText(content)
           .setStyle(new Notification.BigTextStyle()
           .setBigContentTitle(title)
           .bigText(content));


    Notification notif = builder.build();

    Log.i(TAG, "showInstallingNotification: id=3, " + notif.toString());
    mNotifManager.notify(3, notif);
  }

  /**
   * Notification 4 is not ongoing and shows a total carried across batches. Example: a stored 2
   * plus installCount 3 shows 5 and stores 5. Dismissing it sends the clear action so the total
   * can be reset.
   */
  private void showInstallCompeteNotification(int installCount) {
    Resources res = mContext.getResources();
    Notification.Builder builder = new Notification.Builder(mContext);

    int updateCount = mPrefs.getInt(KEY_NOTIFICATION_UPDATE_COUNT, 0);
    updateCount = updateCount + installCount;

    mPrefs.edit().putInt(KEY_NOTIFICATION_UPDATE_COUNT, updateCount).apply();

    builder.setPriority(Notification.PRIORITY_DEFAULT)
        .setSmallIcon(R.drawable.ic_update);

    String title = res.getString(R.string.notif_title_install);
    String content = res.getQuantityString(R.plurals.app_install_complete, updateCount, updateCount);

    builder.setContentTitle(title).setContentText(content);

    builder.setNumber(updateCount);

    Intent intent = new Intent(mContext, UpdaterService.class)
        .setAction(ACTION_APP_UPDATE_CLEAR_NOTIFICATION_COUNT);
    PendingIntent pi = PendingIntent.getService(
        mContext, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
    builder.setDeleteIntent(pi);

    Notification notif = builder.build();

    Log.i(TAG, "showInstallCompleteNotification: id=4, " + notif.toString());
    mNotifManager.notify(4, notif);
  }

  /**
   * Resets the running total that notification 4 displays.
   */
  void clearNotificationCount() {
    mPrefs.edit().putInt(KEY_NOTIFICATION_UPDATE_COUNT, 0).apply();
  }


  //***************************************************************************
  // Install Thread
  // ensures an install thread is running
  private void installFromProvider() {
    synchronized (this) {
      mPendingInstall = true;
      if (mInstallThread == null) {
        mInstallThread = new InstallThread();
        mInstallThread.start();
      }
    }
  }

  /**
   * Install path for an unprovisioned device. Returns false to wait while any item is downloading,
   * any downloaded item fails verification, any system app is unverified, or updates are not yet
   * confirmed; otherwise it installs each verified item that is neither installed nor failed,
   * calls updateDone and returns true.
   */
  private boolean installFromOOBE(List<DownloadInfo> installSet) {
    // check to see if there are any downloads still running
    for (DownloadInfo downloadInfo: installSet) {
      // Verification happens here for the three listed states; items in any other state pass
      // through this loop untouched.
      switch(downloadInfo.getState()) {
        case DOWNLOADING:
          Log.i(TAG, "installFromOOBE: waiting for package to finish downloading");
          return false;
        case DOWNLOADED:
        case VERIFYING:
        case INSTALLING:
          if (!downloadInfo.isVerified()) {

            // Change notices before and after verify let observers see the state move through
            // verification.
            mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
            boolean verifyResult = downloadInfo.verify();
            mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);

            if (!verifyResult) {
              Log.i(TAG, "installFromOOBE: verify failed for " + downloadInfo.getPackageName());
              return false;
            }
          }
      }
    }

    // wait until all system apps are verified
    for (DownloadInfo downloadInfo: installSet) {
      if (downloadInfo.isSystemApp() && !downloadInfo.isVerified()) {
        Log.i(TAG, String.format("installFromOOBE: install delayed, %s %s", downloadInfo.getPackageName(), downloadInfo.getState()));
        return false;
      }
    }

    // ensure that the updates have been confirmed before installing
    if (!areUpdatesConfirmed()) {
      Log.i(TAG, "installFromOOBE: waiting for OOBE to confirm before starting install");
      return false;
    }

    int appsInstalledCount = 0;
    // Follows the sorted batch order, so system apps are installed first.
    for (DownloadInfo downloadInfo: installSet) {
      if(!downloadInfo.isInstalled() && !downloadInfo.isFailed()) {
        mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
        if (downloadInfo.isVerified()) {
          mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
          boolean installed = downloadInfo.install();
          if (installed) appsInstalledCount++;

        } else {
          Log.i(TAG, "installFromOOBE: update " + downloadInfo.mPackageName + " not verified");
        }
        mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
      } else {
        Log.i(TAG, "installFromOOBE: skip install, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
      }
    }

    updateDone(appsInstalledCount);

    return true;
  }

  /**
   * Install path used when the installer is available. The updater's own package is handled alone
   * and always returns false, leaving the rest for a later pass. A downloading update delays
   * everything; system apps and updates are verified; a screen-on device with an account and
   * unconfirmed updates asks for confirmation instead of installing; otherwise the batch is
   * installed and updateDone runs.
   */
  private boolean installFromCloverROM(List<DownloadInfo> installSet) {
    boolean updateProvided = false;

    // check to see if there are any updates running
    synchronized (mDownloads) {
      // the app updater itself is installed on its own
      // and a running update download delays the install

      for (DownloadInfo downloadInfo: installSet) {
        // The updater's own package is matched by comparing with this app's package name.
        if (mContext.getPackageName().equals(downloadInfo.mPackageName)) {
          Log.i(TAG, "installFromCloverROM: update App Updater " + downloadInfo.getState().name());
          switch (downloadInfo.getState()) {
            case DOWNLOADING:
              return false;

            case DOWNLOADED:
            case VERIFYING:
            case INSTALLING:
            case VERIFIED:
              mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
              if (downloadInfo.verify()) {
                mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
                boolean installed = downloadInfo.install();
                if(installed) {
                  // Log available apps to server
                  postDeviceApps();
                }
              } else {
                Log.i(TAG, "installFromCloverROM: update " + downloadInfo.mPackageName + " not verified");
              }
              mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
              // Returns false even after a successful self-install, so the other items wait for a
              // later pass.
              return false;

            default:
              break;
          }
        }

        // Any update in the batch means confirmation may be needed below; an update still
        // downloading delays the whole batch.
        if (downloadInfo.isUpdate()) {
          updateProvided = true;
          if(downloadInfo.getState() == DownloadInfo.State.DOWNLOADING) {
            Log.i(TAG, "installFromCloverROM: update " + downloadInfo.mPackageName + " " + downloadInfo.getState());
            return false;
          }
        }
      }
    }

    if (updateProvided) {
      Log.i(TAG, "installFromCloverROM: install set with updates, size=" + installSet.size() );
    } else {
      Log.i(TAG, "installFromCloverROM: install set, size=" + installSet.size() );
    }

    // only verify system apps and updates provided in package
    for (DownloadInfo downloadInfo: installSet) {

      // The break relies on getSortedDownloads order: system apps and updates come before every
      // other item, so the first item that is neither ends this part.
      if(downloadInfo.isSystemApp() || downloadInfo.isUpdate()) {

        // Cancel the install if any downloads are still running
        if(downloadInfo.isDownloading()) {
          Log.i(TAG, "installFromCloverROM: install delayed, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
          return false;
        }

        if (!downloadInfo.isInstalled() && !downloadInfo.isFailed()) {
          if (!downloadInfo.isVerified()) {
            mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
            // The result is not checked here; the system-app check below and the verify in the
            // install loop decide what happens.
            downloadInfo.verify();
            mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
          }
        } else {
          Log.i(TAG, "installFromCloverROM: skip verify, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
        }
      } else {
        // system apps and updates are sorted first
        break;
      }
    }

    // Notify that updates are available
    if (isConfirmationNeeded()) {
      showUpdatesAvailableNotification(installSet.size());
    }

    // wait until all system apps are verified
    for (DownloadInfo downloadInfo: installSet) {
      if (downloadInfo.isSystemApp() && !downloadInfo.isVerified()) {
        Log.i(TAG, String.format("installFromCloverROM: install delayed, %s %s", downloadInfo.getPackageName(), downloadInfo.getState()));
        return false;
      }
    }

      // Check if screen on
    PowerManager powerMgr = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
    boolean accountExist = (CloverAccount.getAccount(mContext) != null);

    // check if user must confirm updates
    if (updateProvided && accountExist && !areUpdatesConfirmed() && powerMgr.isScreenOn()) {
      // ask for confirmation while the screen is on
      setConfirmationRequired();
      return false;
    }

    // count installs that happen with the screen off and without confirmation
    if (!powerMgr.isScreenOn() && !areUpdatesConfirmed()) {
      Counters.instance(mContext).increment("install.screenoff");
    }

    showInstallingNotification(installSet.size());

    int appsInstalledCount = 0;
    // Every early exit from this loop resets the flag and cancels notification 3 before returning.
    mInstalling.set(true);
    for (DownloadInfo downloadInfo: installSet) {

      // Cancel the install if any downloads are still running
      if(downloadInfo.getState() == DownloadInfo.State.DOWNLOADING) {
        Log.i(TAG, "installFromCloverROM: install delayed, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
        mInstalling.set(false);
        mNotifManager.cancel(3);
        return false;
      }

      if(!downloadInfo.isInstalled() && !downloadInfo.isFailed()) {
        mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
        // Verification runs again right before install, even for items verified earlier.
        if(downloadInfo.verify()) {
          mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
          boolean appInstalled = downloadInfo.install();
          if(appInstalled) appsInstalledCount++;

          // A failed system app install stops the batch; failed non-system installs are skipped
          // and the loop continues.
          if (!appInstalled && downloadInfo.isSystemApp()) {
            Log.i(TAG, "installFromCloverROM: install delayed, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
            mInstalling.set(false);
            mNotifManager.cancel(3);
            return false;
          }
        } else {
          Log.i(TAG, "installFromCloverROM: update " + downloadInfo.mPackageName + " not verified");
        }
        mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
      } else {
        Log.i(TAG, "installFromCloverROM: skip install, " + downloadInfo.getPackageName() + " " + downloadInfo.getState());
      }
    }

    mInstalling.set(false);

    updateDone(appsInstalledCount);

    // make sure app list is up-to-date
    if(appsInstalledCount > 0) postDeviceApps();
    return true;
  }

  /**
   * Installs using standard Package Manager
   */
  private boolean installWithPackageManager(List<DownloadInfo> installSet) {
    boolean updateAvailable = false;

    // verify downloaded updates
    for (DownloadInfo downloadInfo: installSet) {
      switch(downloadInfo.getState()) {
        case DOWNLOADED:
          mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
          if (downloadInfo.verify()) {
            updateAvailable = true;
          }
          mContext.getContentResolver().notifyChange(Updates.CONTENT_URI, null, false);
          break;
        case VERIFIED:
          updateAvailable = true;
          break;
      }
    }

    // see if there are apps to be removed
    if (!TextUtils.isEmpty(AppInfo.getNextDeletedApp(mContext))) {
      updateAvailable = true;
    }

    // lets not show notification if there is nothing to do
    if (updateAvailable) {
      for (DownloadInfo downloadInfo: installSet) {
        // wait until all system apps are verified
        if(downloadInfo.isSystemApp() && !downloadInfo.isVerified()) {
          Log.i(TAG, String.format("installWithPackageManager: install delayed, %s %s", downloadInfo.getPackageName(), downloadInfo.getState()));
          return false;
        }
      }

      showInstallingNotification(installSet.size());
      setConfirmationRequired();

    } else {
      // clear any other notifications
      mNotifManager.cancel(2);
      mNotifManager.cancel(3);
    }

    return true;
  }

  //***************************************************************************
  // Device app list

  private List<DeviceAppInfo> getDeviceAppList() {
    Cursor c =
            mContext.getContentResolver().query(com.calvotro.common.providers.AppInfoContract.AppInfo.CONTENT_URI, null, null, null, null);
    List<DeviceAppInfo> apps = null;
    PackageManager packageManager = mContext.getPackageManager();

    try {
      if (c != null && c.getCount() > 0) {
        apps = new ArrayList<>(c.getCount());
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          DeviceAppInfo app = new DeviceAppInfo();
          app.packageName = c.getString(c.getColumnIndexOrThrow("package"));
          app.name = c.getString(c.getColumnIndexOrThrow("name"));
          // A versionCode of 0 marks the package as not installed; NameNotFoundException leaves it
          // at 0, so the entry is dropped below.
          app.versionCode = 0;

          try {
            PackageInfo apkInfo = packageManager.getPackageInfo(app.packageName, PackageManager.GET_META_DATA);
            if(apkInfo != null) {
              app.versionCode = apkInfo.versionCode;
              app.lastUpdateTime = apkInfo.lastUpdateTime;
            }
          } catch (PackageManager.NameNotFoundException e) {
          }

          if (app.versionCode != 0) apps.add(app);
        }
      }
    } finally {
      if (c != null) {
        c.close();
        c = null;
      }
    }
    return apps;
  }

  /**
   * Builds a request with the app list and Build fields, serializes it with Json.mapper and queues
   * a POST on the "deviceversions-tasks" queue, which sends it later and reports through the
   * listener methods below. Returns without posting when getDeviceAppList gives null.
   */
  public void postDeviceApps() {
    List<DeviceAppInfo> apps = getDeviceAppList();

    if (apps == null) return;

    AndroidAppInfoRequest dai = new AndroidAppInfoRequest();
    dai.apps = apps;
    dai.buildDisplay = Build.DISPLAY;
    dai.buildTime = Build.TIME;
    dai.buildModel = Build.MODEL;
    dai.buildSerial = Build.SERIAL;
    try {
      // Build.ID is not always numeric; when parsing fails, buildNumber keeps its default and a
      // warning is logged.
      dai.buildNumber = Integer.parseInt(Build.ID);
    } catch (NumberFormatException e) {
      ALog.w(this, "Build ID was not an integer: %s", Build.ID);
    }

    CloverRequester requester = CloverRequester.getInstance(mContext);
    String json = "";
    try {
      json = Json.mapper.writeValueAsString(dai);
      Task task = new Task.Builder().method(Method.POST).uri("/v2/internal/android_apps").postData(json).build();
      // Uses the same queue name as the constructor, so this object receives the callbacks for the
      // task.
      TaskQueue.getInstance(mContext, "deviceversions-tasks").insert(task);
    } catch (Exception e) {
      ALog.e(this, e, "error posting device apps %s", json);
    } finally {
      try {
        if (requester != null) requester.close();
      } catch (IOException e) {
      }
    }
  }

  @Override
  public void onTaskStateChange(String queue, Task task) {
    ALog.i(this, "state change for queue: %s, task: %s", queue, task);
    if (task.state == TaskState.ABANDONED) {
      ALog.e(this, "task abandoned for queue: %s, task: %s", queue, task);
    }
    Counters.instance(mContext).increment("taskqueue.request." + task.state.name().toLowerCase() + "." + queue);
  }

  @Override
  public void onTaskResult(String queue, Task task, String data) {
    ALog.i(this, "result for queue: %s, task: %s", queue, task);
  }

  @Override
  public void onQueueUnprocessedCount(String queue, int count) {
    ALog.i(this, "queue unprocessed count for queue: %s, count: %d", queue, count);
    // Stores the current backlog as a value per queue rather than incrementing it.
    Counters.instance(mContext).set("taskqueue.queue.size." + queue, count);
  }

  //***************************************************************************
  // Install Thread

  private class InstallThread extends Thread {

    public InstallThread() {
      super(TAG);
    }

    @Override
    public void run() {
      setPriority(Process.THREAD_PRIORITY_BACKGROUND);
      Log.i(TAG, "InstallThread start");
      while (true) {
        synchronized (Updater.this) {
          if (mInstallThread != this) {
            throw new IllegalStateException("multiple InstallThreads in AppUpdater");
          }
          // Exits inside the lock so a concurrent installFromProvider either sets the flag first
          // or starts a new thread.
          if (!mPendingInstall) {
            mInstallThread = null;
            Log.i(TAG, "InstallThread done " + mInstallThread);

            // if done, release the wakelock
            if (isDone()) {
              releaseWakeLock();
            }

            return;
          }

          mPendingInstall = false;
        }

        List<DownloadInfo> installSet;
        // The batch is copied so the install work runs outside the lock, and it is refilled only
        // when empty so a partly installed batch keeps its members.
        synchronized(mInstallSet) {
          // don't modify the set if we are in the middle of an install
          if(mInstallSet.isEmpty()) {
            mInstallSet.addAll(getSortedDownloads());
            Log.i(TAG, "InstallThread: new install, get downloads");
          }
          installSet = new ArrayList<>(mInstallSet);
        }

        Log.i(TAG, "InstallThread: installSet.size=" + installSet.size() );

        // check to see if there are any downloads still running
        boolean isDone = true;
        if (installSet != null && !installSet.isEmpty()) {
          for (DownloadInfo downloadInfo : installSet) {
            if (!downloadInfo.isInstalled() && !downloadInfo.isFailed()) {
              isDone = false;
            }
          }
        }

        Log.i(TAG, "InstallThread: isDone=" + isDone);

        // Unprovisioned devices use installFromOOBE; provisioned ones use installFromCloverROM
        // when the installer is available and installWithPackageManager otherwise.
        if (!AppInfo.isProvisioned(mContext)) {
          if(!isDone) {
            Log.i(TAG, "InstallThread: start OOBE install");
            installFromOOBE(installSet);
          }

        } else {
          // Verify and install on Clover ROMs
          if (isCloverInstallerAvailable()) {
            if(!isDone) {
              Log.i(TAG, "InstallThread: start clover ROM install");
              installFromCloverROM(installSet);
            }

          } else {
            // pending app removals also need the package manager install
            if(!TextUtils.isEmpty(AppInfo.getNextDeletedApp(mContext))) {
              isDone = false;
            }
            // handle confirmation and status notifications
            if(!isDone) {
              Log.i(TAG, "InstallThread: start package manager install");
              installWithPackageManager(installSet);
            }
          }
        }
      }
    }
  }

  /**
   * Creates the lock only once; with reference counting off, a single release frees it no matter
   * how many acquires came before, and the timed acquire caps how long it is held.
   */
  synchronized void acquireWakeLock() {
    if (mWakeLock == null) {
      PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
      mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "AppUpdaterWakeLock");
      mWakeLock.setReferenceCounted(false);
      mWakeLock.acquire(UPDATER_WAKE_LOCK_TIMEOUT);
    }
  }

  /**
   * Clearing the field lets the next acquireWakeLock create a fresh lock; the worker threads call
   * this while holding the same monitor, which is reentrant.
   */
  synchronized void releaseWakeLock() {
    if (mWakeLock != null) {
      mWakeLock.release();
      mWakeLock = null;
    }
  }
}
