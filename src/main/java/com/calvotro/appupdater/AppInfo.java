/*
 * Loads rows from the updater's apps content provider into AppInfo objects and compares each with
 * the version the PackageManager reports as installed. getApps maps package names to the rows
 * whose catalog version is higher, and handles rows flagged deleted by purging the row or
 * uninstalling the package through InstallerManager, blocking on its callback. getAllApps lists
 * valid rows without acting on them, getNextDeletedApp walks flagged rows, and isProvisioned
 * decides whether the updater's own row is read at all.
 */
package com.calvotro.appupdater;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.analytics.Analytics;
import com.calvotro.sdk.InstallerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * App info for one app.
 */
public class AppInfo {

    public long id;
    public String uuid;
    public String packageName;
    public String name;
    public String url;
    public String hash;
    public boolean isDeleted;

    /**
     * Version code published in the apps table; getApps includes a row only when this exceeds
     * installedVersionCode.
     */
    public int versionCode;
    public String versionName;
    /**
     * True only when the row's isv_blacklisted column holds exactly 1.
     */
    public boolean isvBlacklisted;

    public boolean systemApp;

    /**
     * Version code reported by the PackageManager, or 0 when the package name is empty or the
     * package is not installed.
     */
    public int installedVersionCode;

    /**
     * Copied from sort_order; getAllApps returns rows sorted ascending on this column.
     */
    public int sortOrder;

    /**
     * Returns the AppInfo's of the apps that need an update in a Map,
     * deleting apps flagged as deleted along the way.
     *
     * @return Map of package name to AppInfo's
     */
    public static Map<String, AppInfo> getApps(Context context, boolean isCloverROM) {
        HashMap<String, AppInfo> allApps;
        // Read once before the query; it decides for the whole pass whether the updater's own row
        // is processed.
        boolean isProvisioned = isProvisioned(context);

        Cursor appsCursor = context.getContentResolver().query(
                AppInfoContract.AppInfo.CONTENT_URI, null, null, null, null);
        // A missing cursor yields null, not an empty map, so callers must tell the two apart.
        if (appsCursor == null) {
            //this should not happen
            return null;
        }

        try {
            allApps = new HashMap<String, AppInfo>();

            final String myPackageName = context.getPackageName();

            final int idCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo._ID);
            final int uuidCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo.UUID);
            final int nameCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo.NAME);
            final int packageNameCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.PACKAGE_NAME);
            final int versionCodeCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.VERSION_CODE);
            final int versionNameCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.VERSION_NAME);
            final int urlCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.URL);
            final int hashCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.HASH);
            final int systemAppCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.SYSTEM_APP);
            final int sortOrderCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.SORT_ORDER);
            final int deletedCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.DELETED);
            final int vbCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.ISV_BLACKLISTED);

            Log.i("AppUpdater", "number of rows from apps-db: " + appsCursor.getCount());

            // Set when an uninstall reports success, so the device app list is posted once after
            // the loop, and only if at least one uninstall in this pass succeeded.
            boolean needSendDeviceApps = false;
            // Loaded once per call and consulted for each candidate row by package name and hash.
            JSONObject verifyFailedAppsInfo = DownloadInfo.getVerifyFailedAppsInfo(context);
            // On an empty cursor moveToFirst leaves isAfterLast true, so the loop never runs and
            // an empty map is returned.
            appsCursor.moveToFirst();

            while (!appsCursor.isAfterLast()) {
                // Rows for other packages always pass the check below; the updater's own row
                // passes only once the device is provisioned.
                String packageName = appsCursor.getString(packageNameCol);

                //only process updater app if in provisioned state
                if (!myPackageName.equals(packageName) || isProvisioned) {
                    AppInfo app = new AppInfo();
                    app.id = appsCursor.getLong(idCol);
                    app.uuid = appsCursor.getString(uuidCol);
                    app.name = appsCursor.getString(nameCol);
                    app.packageName = packageName;
                    app.url = appsCursor.getString(urlCol);
                    app.versionCode = appsCursor.getInt(versionCodeCol);
                    app.versionName = appsCursor.getString(versionNameCol);
                    app.hash = appsCursor.getString(hashCol);
                    // Any positive value marks a system app, whereas the blacklist flag below
                    // needs exactly 1.
                    app.systemApp = appsCursor.getInt(systemAppCol) > 0;
                    app.sortOrder = appsCursor.getInt(sortOrderCol);
                    app.isDeleted = (deletedCol < 0) ? false : appsCursor.getInt(deletedCol) > 0;
                    app.isvBlacklisted = (vbCol >= 0) && (appsCursor.getInt(vbCol) == 1);

                    app.installedVersionCode = 0;
                    if (!TextUtils.isEmpty(app.packageName)) {
                        PackageInfo pi = null;
                        // A missing package throws NameNotFoundException, which is ignored, so
                        // installedVersionCode stays 0 and the app counts as not installed.
                        try {
                            pi = context.getPackageManager().getPackageInfo(app.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (pi != null) {
                            app.installedVersionCode = pi.versionCode;
                        }
                    }
                    // Rows flagged as deleted never reach the update check; they are either purged
                    // or uninstalled.
                    if (app.isDeleted) {
                        //remove deleted app from db or uninstall it
                        if (app.installedVersionCode == 0) {
                            // Not installed, so only the provider row is removed; every row with
                            // that package name goes, and rc is the number removed.
                            int rc = context.getContentResolver().delete(AppInfoContract.AppInfo.CONTENT_URI,
                                    AppInfoContract.AppInfo.PACKAGE_NAME + "=?",
                                    new String[]{app.packageName});
                            Log.i("AppUpdater", "package already deleted: " + app.packageName + ", deleted row: " + rc);
                        } else {
                            // Blocks for up to 60 seconds while the package is uninstalled; true
                            // only when the installer's end callback reports success.
                            boolean lr = delete(context, app.packageName);
                            needSendDeviceApps = lr || needSendDeviceApps;
                        }
                    } else if (!(TextUtils.isEmpty(app.name) ||
                                   TextUtils.isEmpty(app.packageName) ||
                                   TextUtils.isEmpty(app.url) ||
                                   TextUtils.isEmpty(app.hash) ||
                                   app.versionCode <= 0 ||
                                   app.isDeleted)) {

                        // Reached only for rows with non-empty name, package, URL and hash and a
                        // positive versionCode; rows for which DownloadInfo reports a failed
                        // verification of that package and hash are left out.
                        boolean failVerifiedApp = DownloadInfo.isVerifyFailedForThisApp(verifyFailedAppsInfo, app.packageName, app.hash);
                        if (!failVerifiedApp) {
                            // Catalog 12 over installed 10 is included; 10 over 10 or 9 over 10 is
                            // not; an uninstalled app has installed 0, so any positive catalog
                            // version is included.
                            if (app.versionCode > app.installedVersionCode) {
                                // On a Clover ROM the updater's own update takes precedence: apps
                                // gathered so far are dropped and a map holding only the updater
                                // is returned. The finally block still closes the cursor, while
                                // the device-apps post and the closing log are not reached.
                                if (isCloverROM && myPackageName.equals(app.packageName)) {
                                    allApps = new HashMap<>();
                                    allApps.put(app.packageName, app);
                                    return allApps;
                                }
                                // Keyed by package name, so a later row for the same package
                                // replaces an earlier one.
                                allApps.put(app.packageName, app);
                            }
                        }
                    }
                }

                appsCursor.moveToNext();
            } // end of while loop

            if (needSendDeviceApps) {
                Updater.get(context).postDeviceApps();
            }
        }
        finally {
            appsCursor.close();
        }

        Log.i("AppUpdater", "number of apps to update: " + allApps.size());
        return allApps;
    }

    /**
     * Returns true only when DEVICE_PROVISIONED holds a nonzero value; an absent setting falls
     * back to 0 and so counts as not provisioned.
     */
    public static boolean isProvisioned(Context context) {
        boolean isProvisioned = true;
        try {
            // Above JELLY_BEAN the setting is read from Settings.Global; on older releases the
            // same key is read from Settings.System.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                isProvisioned = (Settings.Global.getInt(context.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0) == 0) ? false : true;
            } else {
                isProvisioned = (Settings.System.getInt(context.getContentResolver(),
                        Settings.Global.DEVICE_PROVISIONED, 0) == 0) ? false : true;
            }
        } catch (RuntimeException e) {
            // Any runtime error here is reported to analytics and treated as not provisioned,
            // which keeps the updater's own row out of both app lists.
            Analytics.error(context, AppInfo.class, "isProvisioned",
                    "unexpected error in Settings: " + e);
            isProvisioned = false;
        }
        return isProvisioned;
    }

    /**
     * True only when the top activity of the most recent task belongs to the com.calvotro.apps
     * package.
     */
    public static boolean isAppsInForeground(Context context) {
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> runningTaskInfo = activityManager.getRunningTasks(1);
        // An empty task list gives an empty package name, which never matches, so the result is
        // false.
        final String topPackageName = runningTaskInfo.isEmpty() ? "" : runningTaskInfo.get(0).topActivity.getPackageName();
        return "com.calvotro.apps".equals(topPackageName);
    }

    /**
     * Lists valid, non-deleted rows in ascending sort_order with installed versions filled in,
     * without version comparison, verification filtering, row deletion or uninstalls.
     */
    public static List<AppInfo> getAllApps(Context context, boolean isCloverROM) {
        List<AppInfo> allApps;

        Cursor appsCursor = context.getContentResolver().query(
                AppInfoContract.AppInfo.CONTENT_URI, null, null, null, AppInfoContract.AppInfo.SORT_ORDER);
        if (appsCursor == null) {
            //this should not happen
            return null;
        }

        try {
            allApps = new ArrayList<AppInfo>();

            final String myPackageName = context.getPackageName();
            boolean isProvisioned = isProvisioned(context);

            final int idCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo._ID);
            final int uuidCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo.UUID);
            final int nameCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo.NAME);
            final int packageNameCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.PACKAGE_NAME);
            final int versionCodeCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.VERSION_CODE);
            final int versionNameCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.VERSION_NAME);
            final int urlCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.URL);
            final int hashCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.HASH);
            final int systemAppCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.SYSTEM_APP);
            final int sortOrderCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.SORT_ORDER);
            final int deletedCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.DELETED);
            final int vbCol = appsCursor.getColumnIndexOrThrow(
                    AppInfoContract.AppInfo.ISV_BLACKLISTED);

            Log.i("AppUpdater", "number of rows from apps-db: " + appsCursor.getCount());

            appsCursor.moveToFirst();
            while (!appsCursor.isAfterLast()) {
                String packageName = appsCursor.getString(packageNameCol);

                //only process updater app if in provisioned state
                if (!myPackageName.equals(packageName) || isProvisioned) {
                    AppInfo app = new AppInfo();

                    app.id = appsCursor.getLong(idCol);
                    app.uuid = appsCursor.getString(uuidCol);
                    app.name = appsCursor.getString(nameCol);
                    app.packageName = packageName;
                    app.url = appsCursor.getString(urlCol);
                    app.versionCode = appsCursor.getInt(versionCodeCol);
                    app.versionName = appsCursor.getString(versionNameCol);
                    app.hash = appsCursor.getString(hashCol);
                    app.systemApp = appsCursor.getInt(systemAppCol) > 0;
                    app.sortOrder = appsCursor.getInt(sortOrderCol);
                    app.isDeleted = (deletedCol < 0) ? false : appsCursor.getInt(deletedCol) > 0;
                    app.isvBlacklisted = (vbCol >= 0) && (appsCursor.getInt(vbCol) == 1);

                    app.installedVersionCode = 0;

                    // installedVersionCode stays 0 for an empty package name or a package the
                    // PackageManager does not know.
                    if (!TextUtils.isEmpty(app.packageName)) {
                        PackageInfo pi = null;
                        try {
                            pi = context.getPackageManager().getPackageInfo(app.packageName, 0);
                        } catch (PackageManager.NameNotFoundException e) {
                        }
                        if (pi != null) {
                            app.installedVersionCode = pi.versionCode;
                        }
                    }

                    // Rows missing a name, package, URL or hash, with a non-positive versionCode,
                    // or flagged deleted are left out.
                    if (!(TextUtils.isEmpty(app.name) || TextUtils.isEmpty(app.packageName) || TextUtils.isEmpty(app.url) ||
                            TextUtils.isEmpty(app.hash) || app.versionCode <= 0 || app.isDeleted)) {
                        allApps.add(app);
                    }
                }

                appsCursor.moveToNext();
            }
        }
        finally {
            appsCursor.close();
        }

        Log.i("AppUpdater", "number of apps to update: " + allApps.size());
        return allApps;
    }

    /**
     * Counts provider rows whose deleted column equals 1, bound as the string argument; 0 when the
     * query returns no cursor.
     */
    public static int getDeletedAppCount(Context context) {
        int appCount = 0;
        Cursor appsCursor = context.getContentResolver().query(
                AppInfoContract.AppInfo.CONTENT_URI,
                null,
                AppInfoContract.AppInfo.DELETED + "=?",
                new String[]{"1"},
                null
        );
        if (appsCursor != null) {
            try {
                appCount = appsCursor.getCount();
            } finally {
                appsCursor.close();
            }
        }
        return appCount;
    }

    /**
     * Returns the package of the first flagged row whose package is still installed, or null if
     * none is; flagged rows for packages no longer installed are deleted on the way.
     */
    public static String getNextDeletedApp(Context context) {
        final String where = AppInfoContract.AppInfo.DELETED + "=?";
        Cursor appsCursor = null;
        try {
            appsCursor = context.getContentResolver().query(AppInfoContract.AppInfo.CONTENT_URI,
                    null,
                    where,
                    new String[]{"1"},
                    null
            );
            if (appsCursor != null) {
                final int pnCol = appsCursor.getColumnIndexOrThrow(AppInfoContract.AppInfo.PACKAGE_NAME);
                appsCursor.moveToFirst();
                while (!appsCursor.isAfterLast()) {
                    String packageName = appsCursor.getString(pnCol);
                    PackageInfo pi = null;
                    // Rows with an empty package name are skipped, neither returned nor purged.
                    if (!TextUtils.isEmpty(packageName)) {
                        try {
                            pi = context.getPackageManager().getPackageInfo(packageName, 0);
                        }
                        catch (PackageManager.NameNotFoundException ex) {
                        }
                        // A version code of 0, or a missing package, counts as uninstalled; the
                        // row is then removed, matching on package and deleted=1 so that an
                        // unflagged row for the same package is kept.
                        if ((pi != null ? pi.versionCode : 0) != 0) {
                            return packageName;
                        }
                        else {
                            //remove deleted app from db
                            int rc = context.getContentResolver().delete(AppInfoContract.AppInfo.CONTENT_URI,
                                    AppInfoContract.AppInfo.PACKAGE_NAME + "=? AND " + AppInfoContract.AppInfo.DELETED + "=?",
                                    new String[]{packageName, "1"});
                            Log.i("AppUpdater", "getNextDeletedApp: " + packageName + " already deleted " + rc);
                        }
                    }
                    appsCursor.moveToNext();
                }
            }
        }
        finally {
            if (appsCursor != null)
                appsCursor.close();
        }
        return null;
    }

    /**
     * Uninstalls one package through InstallerManager and blocks until the end callback, a 60
     * second timeout or an interrupt; the updater itself and com.calvotro.engine are refused with
     * false.
     */
    private static boolean delete(Context context, final String packageName) {

        //never delete Clover software
        if (context.getPackageName().equals(packageName) || "com.calvotro.engine".equals(packageName)) {
            Log.i("AppUpdater", "do not delete " + packageName);
            return false;
        }

        // Written by the callback thread and read after the wait; it holds the result key only
        // once the end callback has run.
        final Bundle result = new Bundle();

        // With a null Handler, onReceiveResult runs on the thread that delivers the result, so it
        // can fire while the caller is blocked below.
        ResultReceiver rr = new ResultReceiver(null) {
            protected void onReceiveResult(int resultCode, Bundle resultData) {
                String method = resultData.getString("method");
                String opPkgName = resultData.getString("package_name");
                int opResultCode = resultData.getInt("return_code", 0);
                Log.i("AppUpdater", "delete onReceiveResult: resultCode=" + resultCode + ", package " + opPkgName);
                // Code 1 marks the start and code 2 the end of the operation; other codes are only
                // logged.
                switch(resultCode) {
                    case 1: {
                        // operation begin
                        Log.i("AppUpdater", "delete onReceiveResult: operation begin for package " +
                                packageName + ", result = " + opResultCode);
                        Intent intent = new Intent("clover.intent.action.UNINSTALL_STARTED");
                        intent.putExtra("clover.intent.extra.PACKAGE", packageName);
                        intent.putExtra("clover.intent.extra.STATUS", opResultCode);
                        context.sendBroadcast(intent);
                        break;
                    }
                    case 2: {
                        // operation end
                        Log.i("AppUpdater", "delete onReceiveResult: operation end for package " +
                                packageName + ", result = " + opResultCode);
                        Intent intent = new Intent("clover.intent.action.UNINSTALL_COMPLETE");
                        intent.putExtra("clover.intent.extra.PACKAGE", packageName);
                        intent.putExtra("clover.intent.extra.STATUS", opResultCode);
                        context.sendBroadcast(intent);

                        boolean success = true;
                        // Only a return code of 1 counts as success; a missing code defaults to 0
                        // and counts as failure.
                        if (opResultCode != 1) {
                            Analytics.error(context, AppInfo.class, "delete", "delete failed for app: " + packageName + ", opResultCode: " + opResultCode);
                            success = false;
                        }

                        result.putBoolean("result", success);

                        // Inside the anonymous class, this is the receiver itself, the same object
                        // rr that the caller waits on, so notifyAll wakes it.
                        synchronized(this) {
                            this.notifyAll();
                        }
                        break;
                    }
                }
            }
        };

        ArrayList<String> packageNames = new ArrayList<String>();
        packageNames.add(packageName);
        // When the installer cannot be invoked no wait happens and the method returns false.
        boolean invoked = InstallerManager.delete(context, packageNames, rr);
        if (invoked) {
            Log.i("AppUpdater", "delete: packageName=" + packageName);
            // Waits at most 60000 ms; an interrupt is printed and then the method carries on to
            // read the result.
            synchronized(rr) {
                try {
                    //wait till a callback from the shim is received or no longer than 60 seconds
                    rr.wait(60000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        } else {
            Log.i("AppUpdater", "updater shim not found: " + packageName);
        }

        // Defaults to false when the end callback never wrote a result, as on timeout or when the
        // installer was not invoked.
        return result.getBoolean("result", false);
    }

}
