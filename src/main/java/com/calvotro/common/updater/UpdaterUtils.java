/*
 * Static helpers that keep the app-info provider's rows in step with the device: one removes a
 * DownloadManager entry and resets the row's download fields, one records the installed version
 * code and whether the package has a launcher activity, and one reads matching rows into
 * AndroidAppInfo objects. Both updates match rows with package=?, so every row with that package
 * name is changed. Progress is logged through ALog.
 */
package com.calvotro.common.updater;

import android.app.DownloadManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.providers.AndroidAppInfo;
import com.calvotro.common.providers.AppInfoContract;

import java.util.ArrayList;
import java.util.List;

public class UpdaterUtils {
  private static final String TAG = UpdaterUtils.class.getSimpleName();

  public static void cleanupDownload(ContentResolver cr, DownloadManager downloadManager, AndroidAppInfo androidAppInfo) {
    // remove returns how many downloads it removed, zero for an unknown id; the row is reset
    // either way.
    int dmRemoved = downloadManager.remove(androidAppInfo.downloadManagerId);
    ALog.d(UpdaterUtils.class, "cleanupDownload - DownloadManager removed: %s", dmRemoved);
    ContentValues cv = new ContentValues();
    // Empty path with zero id and zero completion flag resets all three download fields together.
    cv.put("local_file_path", "");
    cv.put("download_manager_id", 0);
    cv.put("download_complete", 0);
    int updated = cr.update(AppInfoContract.AppInfo.CONTENT_URI, cv, "package=?",
        new String[]{androidAppInfo.packageName});
    ALog.d(UpdaterUtils.class,"cleanupDownload - updated db: %s", updated);
  }

  /**
   * Update the appInfoDB with the current versionCode and launchable state of the app that is
   * installed on this device
   */
  public static void updateVersionInfo(ContentResolver cr, PackageManager packageManager, AndroidAppInfo appInfo) {
    try {
      Intent launchIntent = new Intent(Intent.ACTION_MAIN);
      launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
      launchIntent.setPackage(appInfo.packageName);
      List<ResolveInfo> ris = packageManager.queryIntentActivities(launchIntent, 0);
      // True when at least one MAIN/LAUNCHER activity in the package resolves.
      boolean launchable = ris != null && !ris.isEmpty();
      // Throws NameNotFoundException when the package is not installed, which skips the update so
      // the stored version and launchable values stay as they were.
      PackageInfo pi = packageManager.getPackageInfo(appInfo.packageName, PackageManager.GET_META_DATA);

      if (pi != null) {
        ContentValues cv = new ContentValues();
        cv.put("current_version_code", pi.versionCode);
        cv.put("launchable", launchable);
        int updated = cr.update(AppInfoContract.AppInfo.CONTENT_URI, cv,
            "package=?",
            new String[]{appInfo.packageName});
        ALog.d(UpdaterUtils.class, "updateVersionInfo - updated db: %s, for app: %s", updated, appInfo.packageName);
      }
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
  }

  public static List<AndroidAppInfo> getAppsInfo(ContentResolver cr, String selection, String[] selectionArgs) {
    List<AndroidAppInfo> androidAppInfos = null;
    // The query runs outside the try, so if it throws there is no cursor to close.
    Cursor c = cr.query(AppInfoContract.AppInfo.CONTENT_URI, null, selection, selectionArgs, null);

    try {
      // A null cursor or zero rows leaves the list null until the fallback below.
      if(c != null &&  c.getCount() > 0) {
        androidAppInfos = new ArrayList<>(c.getCount());
        ALog.d(UpdaterUtils.class, "number of rows from appInfoProvider: %s", c.getCount());
        c.moveToFirst();
        while (!c.isAfterLast()) {
          AndroidAppInfo appInfo = AndroidAppInfo.getAppInfoFromCursor(c);
          ALog.d(UpdaterUtils.class,"%s", appInfo.toString());
          androidAppInfos.add(appInfo);
          c.moveToNext();
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    // Callers never get null: no rows or a null cursor yields an empty list.
    if(androidAppInfos == null) {
      androidAppInfos = new ArrayList<>();
    }

    return androidAppInfos;
  }
}
