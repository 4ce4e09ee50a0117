/*
 * Holds one app-table row with local download and install state, building instances from a Cursor
 * by fixed column names. The list helper walks the cursor from the first row, reusing the
 * single-row reader for each. toString renders every field for logging.
 */
package com.calvotro.common.providers;

import android.database.Cursor;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AndroidAppInfo extends com.calvotro.core.AndroidAppInfo {
    public int currentVersionCode; // Not the same as the versionCode in core.AndroidAppInfo
    /**
     * Id assigned by the downloads table for this app's APK; paired with localFilePath and
     * downloadComplete to track the download.
     */
    public long downloadManagerId;
    public String localFilePath;
    public boolean downloadComplete;
    public boolean deleted;
    public boolean launchable;

    public AndroidAppInfo() {}

    @Override
    public String toString() {
       // Values after downloadManagerId are quoted in the output even when numeric or boolean.
       StringBuilder sb = new StringBuilder("AppInfo{");
       sb.append("name='").append(name).append('\'');
       sb.append(", packageName='").append(packageName).append('\'');
       sb.append(", date='").append(date).append('\'');
       sb.append(", currentVersionCode=").append(currentVersionCode);
       sb.append(", versionCode=").append(versionCode);
       sb.append(", versionName='").append(versionName).append('\'');
       sb.append(", apkUrl='").append(apkUrl).append('\'');
       sb.append(", hash='").append(hash).append('\'');
       sb.append(", detailsUrl='").append(detailsUrl).append('\'');
       sb.append(", downloadManagerId='").append(downloadManagerId).append('\'');
       sb.append(", downloadComplete='").append(downloadComplete).append('\'');
       sb.append(", localFilePath='").append(localFilePath).append('\'');
       sb.append(", deleted='").append(deleted).append('\'');
       sb.append(", launchable='").append(launchable).append('\'');
       sb.append(", systemApp='").append(systemApp).append('\'');
       sb.append(", developerUuid='").append(developerUuid).append('\'');
       sb.append(", supportEmail='").append(supportEmail).append('\'');
       sb.append(", supportPhone='").append(supportPhone).append('\'');
       sb.append(", supportUrl='").append(supportUrl).append('\'');
       sb.append(", isvBlacklisted='").append(isvBlacklisted).append('\'');
       sb.append('}');
       return sb.toString();
    }

    /**
     * Reads only the cursor's current row; getColumnIndexOrThrow throws IllegalArgumentException
     * if any named column is absent from the projection.
     */
    public static AndroidAppInfo getAppInfoFromCursor(Cursor c) {
        AndroidAppInfo info = new AndroidAppInfo();
        info.uuid = c.getString(c.getColumnIndexOrThrow("uuid"));
        info.name = c.getString(c.getColumnIndexOrThrow("name"));
        info.packageName = c.getString(c.getColumnIndexOrThrow("package"));
        // The timestamp starts at the current time and is then overwritten with the stored column
        // value in epoch milliseconds.
        info.date = new Timestamp(new Date().getTime());
        info.date.setTime(c.getLong(c.getColumnIndexOrThrow("date")));
        info.currentVersionCode = c.getInt(c.getColumnIndexOrThrow("current_version_code"));
        info.versionCode = c.getInt(c.getColumnIndexOrThrow("version_code"));
        info.versionName = c.getString(c.getColumnIndexOrThrow("version_name"));
        info.apkUrl = c.getString(c.getColumnIndexOrThrow("apk_url"));
        info.detailsUrl = c.getString(c.getColumnIndexOrThrow("details_url"));
        info.hash = c.getString(c.getColumnIndexOrThrow("hash"));
        info.downloadManagerId = c.getLong(c.getColumnIndexOrThrow("download_manager_id"));
        // Integer flags map to true only when exactly 1; 0, 2 or a null column (read as 0) all
        // give false.
        info.downloadComplete = c.getInt(c.getColumnIndexOrThrow("download_complete")) == 1;
        info.localFilePath = c.getString(c.getColumnIndexOrThrow("local_file_path"));
        info.deleted = c.getInt(c.getColumnIndexOrThrow("deleted")) == 1;
        info.launchable = c.getInt(c.getColumnIndexOrThrow("launchable")) == 1;
        info.systemApp = c.getInt(c.getColumnIndexOrThrow("system_app")) == 1;
        info.developerUuid = c.getString(c.getColumnIndexOrThrow("developer_id"));
        info.supportEmail = c.getString(c.getColumnIndexOrThrow("support_email"));
        info.supportPhone = c.getString(c.getColumnIndexOrThrow("support_phone"));
        info.supportUrl = c.getString(c.getColumnIndexOrThrow("support_url"));
        info.isvBlacklisted = c.getInt(c.getColumnIndexOrThrow("isv_blacklisted")) == 1;
        return info;
    }

    public static List<AndroidAppInfo> getAppInfoListFromCursor(Cursor c) {
        List<AndroidAppInfo> list = null;
        // Returns null, not an empty list, for a null or empty cursor, so callers must check for
        // null.
        if (c != null && c.getCount() > 0) {
            list = new ArrayList<AndroidAppInfo>(c.getCount());
            // Leaves the cursor positioned after the last row and open; closing it stays with the
            // caller.
            for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                AndroidAppInfo appInfo = getAppInfoFromCursor(c);
                list.add(appInfo);
            }
        }
        return list;
    }
 
}
