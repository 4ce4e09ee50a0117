/*
 * Fetches the list of available apps from a server endpoint, or from another provider when no
 * requester can be obtained, and mirrors that list into the local apps table through the content
 * resolver. onPerformSync sets the order. It fetches the list, then marks or removes local rows
 * whose packages are no longer listed, then upserts each listed app along with its installed
 * version and launchability from PackageManager. The completion broadcast and the start of
 * UpdaterService happen only after a non-empty list has been applied.
 */
package com.calvotro.appupdater;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.core.AndroidAppInfo;
import com.calvotro.core.AndroidAppInfoResponse;
import com.calvotro.http.CloverRequest;
import com.calvotro.http.CloverRequester;
import com.calvotro.sdk.Json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppsSyncAdapter extends AbstractThreadedSyncAdapter {

  public AppsSyncAdapter(Context context, boolean autoInitialize) {
    super(context, autoInitialize);
  }

  @Override
  public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
    ALog.i(this, "onPerformSync of AppsSyncAdapter called at %s", new Date(System.currentTimeMillis()));

    boolean done = false;
    String reason = getReason(extras);

    try {
      List<? extends AndroidAppInfo> all = getAndroidApps(reason);

      // A null or empty list leaves the table untouched and skips the notification, so a blank
      // response never wipes local rows.
      if (all != null && !all.isEmpty()) {
        checkDeletedApps(all);
        updateApps(getContext(), all);
        done = true;
      }
    } catch (Exception e) {
      // Expected network failures count as IO exceptions; anything else, including a failure while
      // writing rows, counts as a parse exception. Either way the sync result reports an error.
      if (ALog.isExpectedIoException(e)) {
        ALog.i(this, e, "Network error, aborting sync");
        syncResult.stats.numIoExceptions++;
      } else {
        ALog.e(this, e, "Exception");
        syncResult.stats.numParseExceptions++;
      }
    } finally {
      // notify only if the apps were updated
      if (done) {
        notifyAppsUpdated(getContext(), reason);
      }
    }
  }

  /**
   * An explicit "context" extra wins; otherwise a manual sync is labeled "user-initiated" and any
   * other sync gets null. For example, extras holding context "startup" give "startup" even when
   * the sync is manual.
   */
  private String getReason(Bundle extras) {
    String reason = null;
    if (extras != null) {
      if (extras.containsKey("context")) {
        reason = extras.getString("context", null);
      } else if (extras.getBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, false)) {
        reason = "user-initiated";
      }
    }
    return reason;
  }

  /**
   * Uses the server whenever a requester can be obtained. An exception from the request or from
   * JSON parsing propagates after close, so the cursor fallback runs only when no requester
   * exists.
   */
  private List<? extends AndroidAppInfo> getAndroidApps(String reason) throws Exception {
    CloverRequester cloverRequester = null;
    try {
      cloverRequester = CloverRequester.getInstance(getContext());
    } catch (Exception e) {
      ALog.w(this, e, "Couldn't get CloverRequester instance");
    }
    if (cloverRequester != null) {
      try {
        Uri.Builder builder = Uri.parse("/v2/internal/android_apps").buildUpon();
        if (!TextUtils.isEmpty(reason)) {
          // For example, reason "user-initiated" gives
          // /v2/internal/android_apps?context=user-initiated, while a null or empty reason sends
          // no parameter.
          builder.appendQueryParameter("context", reason);
        }
        String json = cloverRequester.get(new CloverRequest.GetBuilder().url(builder.toString()).build());
        AndroidAppInfoResponse response = Json.mapper.readValue(json, AndroidAppInfoResponse.class);
        return response == null ? null : response.apps;
      } finally {
        try {
          cloverRequester.close();
        } catch (IOException e) {
          // ignore
        }
      }
    }
    ALog.i(this, "Fallback to querying engine for android apps list");
    Cursor c = null;
    try {
      // The fallback reads another provider's table, and the cursor is closed even if the
      // conversion throws.
      c = getContext().getContentResolver().query(com.calvotro.common.providers.AppInfoContract.AppInfo.CONTENT_URI,
          null, null, null, null, null);
      return com.calvotro.common.providers.AndroidAppInfo.getAppInfoListFromCursor(c);
    } finally {
      if (c != null) {
        c.close();
      }
    }
  }

  /**
   * Copies the package of every local row into bare AndroidAppInfo objects, then strips out the
   * remotely listed apps, leaving the local packages the server no longer lists.
   */
  private void checkDeletedApps(List<? extends AndroidAppInfo> all) {
    ContentResolver resolver = getContext().getContentResolver();
    Cursor c = resolver.query(AppInfoContract.AppInfo.CONTENT_URI, null, null, null, null);
    List<AndroidAppInfo> list = null;
    try {
      if (c != null && c.getCount() > 0) {
        list = new ArrayList<AndroidAppInfo>(c.getCount());
        for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
          AndroidAppInfo info = new AndroidAppInfo();
          info.packageName = c.getString(c.getColumnIndexOrThrow("package"));
          list.add(info);
        }
      }
    } finally {
      if (c != null) {
        c.close();
      }
    }

    if (list != null && !list.isEmpty()) {
      // Find out what needs to be deleted
      List<AndroidAppInfo> toBeDeleted = new ArrayList<AndroidAppInfo>(list);
      for (AndroidAppInfo a : all) {
        // List.remove drops only the first equal entry, and a match depends on
        // AndroidAppInfo.equals, because the local entries carry only packageName.
        toBeDeleted.remove(a);
      }

      PackageManager pm = getContext().getPackageManager();

      for (AndroidAppInfo info : toBeDeleted) {
        // the engine and this app are never removed
        if (info.packageName.equals("com.calvotro.engine") || info.packageName.equals("com.calvotro.appupdater")) {
          ALog.i(this, "ignoring delete for app: %s", info);
          continue;
        }
        ALog.i(this, "marking app deleted %s", info.packageName);
        PackageInfo pack = null;

        try {
          pack = pm.getPackageInfo(info.packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
          ALog.d(this, "%s not installed", info.packageName);
        }

        // rows of apps that aren't installed, and of stripes, are removed;
        // installed apps are only marked deleted
        if (pack == null || info.packageName.equals("com.calvotro.stripes")) {
          int cnt = resolver.delete(AppInfoContract.AppInfo.CONTENT_URI, "package=?",
              new String[] { info.packageName });
          ALog.i(this, "deleteRow (%s) %s", cnt, info.packageName);
        } else {
          ContentValues values = new ContentValues();
          values.put("deleted", 1);
          resolver.update(AppInfoContract.AppInfo.CONTENT_URI, values, "package=?", new String[] { info.packageName });
        }
      }
    }
  }

  /**
   * The completion broadcast sets doNotTriggerSync to true. The service intent is explicit to
   * UpdaterService and carries the reason, which may be null.
   */
  public static void notifyAppsUpdated(Context context, String reason) {
    ALog.d(context, "send broadcast app updates available");
    context.sendBroadcast(new Intent("com.calvotro.intent.action.GET_APPS_DONE")
        .putExtra("doNotTriggerSync", true));

    ALog.i(context, "start app updater service");
    Intent intent = new Intent("com.calvotro.intent.action.APP_UPDATE_CHECK").setClass(context, UpdaterService.class);
    intent.putExtra("context", reason);
    context.startService(intent);
  }

  /**
   * Builds one ContentValues per usable app and passes the whole array to bulkInsert, which
   * upserts by package in a single transaction.
   */
  public static void updateApps(Context context, List<? extends AndroidAppInfo> all) {
    PackageManager pm = context.getPackageManager();
    ContentResolver resolver = context.getContentResolver();

    int nApps = all.size();
    ContentValues[] valuesArray = new ContentValues[nApps];

    int k = 0;
    for (AndroidAppInfo app : all) {
      // Skips apps with no package or with a null or zero versionCode. k advances only for kept
      // apps, so kept rows sit at the front and the tail stays null, which bulkInsert ignores;
      // three apps with the middle one at versionCode 0 give [first, third, null].
      if (TextUtils.isEmpty(app.packageName) || (app.versionCode == null || app.versionCode == 0)) {
        continue;
      }
      valuesArray[k] = new ContentValues();
      valuesArray[k].put("uuid", app.uuid);
      valuesArray[k].put("name", app.name);
      valuesArray[k].put("package", app.packageName);
      // Without a date the column is left out: an update keeps the stored date, and an insert
      // fails the NOT NULL constraint.
      if (app.date != null) {
        valuesArray[k].put("date", app.date.toString());
      }
      valuesArray[k].put("version_code", app.versionCode);
      valuesArray[k].put("version_name", app.versionName);
      valuesArray[k].put("apk_url", app.apkUrl);
      valuesArray[k].put("hash", app.hash);
      valuesArray[k].put("details_url", app.detailsUrl);
      valuesArray[k].put("sort_order", app.sortOrder);
      valuesArray[k].put("system_app", (app.systemApp != null ? app.systemApp : false));
      valuesArray[k].put("isv_blacklisted", (app.isvBlacklisted != null ? app.isvBlacklisted : false));

      // check the platform for more data about the app, such as if we already have it installed
      boolean launchable = false;
      int currentVersion = 0;
      try {
        // An app that isn't installed throws here, leaving currentVersion at 0 and launchable
        // false.
        PackageInfo info = pm.getPackageInfo(app.packageName, PackageManager.GET_META_DATA);
        if (info != null) {
          currentVersion = info.versionCode;

          Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
          launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
          launcherIntent.setPackage(app.packageName);
          List<ResolveInfo> ris = pm.queryIntentActivities(launcherIntent, 0);
          // Launchable means at least one activity in the package resolves MAIN with category
          // LAUNCHER.
          launchable = (ris != null && !ris.isEmpty());
        }
      } catch (PackageManager.NameNotFoundException e) {
        ALog.d(context, "App not found: %s", app.packageName);
      }

      valuesArray[k].put("current_version_code", currentVersion);
      valuesArray[k].put("launchable", launchable);
      valuesArray[k].put("developer_id", app.developerUuid);
      valuesArray[k].put("support_phone", app.supportPhone);
      valuesArray[k].put("support_email", app.supportEmail);
      valuesArray[k].put("support_url", app.supportUrl);
      k++;
    }

    resolver.bulkInsert(AppInfoContract.AppInfo.CONTENT_URI, valuesArray);
  }
}
