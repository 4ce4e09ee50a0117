/*
 * Data holder for one Android app as sent to a device. It adds permissions, USB devices, download
 * and details URLs, package name, version, hash, date and a blacklist flag to the AppInfo fields.
 * Equality and hashing use only the package name, so a set or map keyed by these objects keeps one
 * entry per package whatever its version.
 */
package com.calvotro.core;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class AndroidAppInfo extends AppInfo {
    public List<String> androidPermissions = new ArrayList<String>();
    public List<Object> usbDevices = new ArrayList<Object>();
    public String apkUrl;
    public String detailsUrl;
    public String packageName;
    public String versionName;
    public Integer versionCode;
    public String hash;
    public Timestamp date;
    public Boolean isvBlacklisted;

    public AndroidAppInfo() {
    }

    /**
     * A copy of other, with the fields of AppInfo; the lists are copied, their items shared.
     */
    public AndroidAppInfo(AndroidAppInfo other) {
        uuid = other.uuid;
        developerUuid = other.developerUuid;
        name = other.name;
        systemApp = other.systemApp;
        supportPhone = other.supportPhone;
        supportUrl = other.supportUrl;
        supportEmail = other.supportEmail;
        sortOrder = other.sortOrder;
        appSubscriptions = copy(other.appSubscriptions);
        appMetereds = copy(other.appMetereds);
        androidPermissions = copy(other.androidPermissions);
        usbDevices = copy(other.usbDevices);
        apkUrl = other.apkUrl;
        detailsUrl = other.detailsUrl;
        packageName = other.packageName;
        versionName = other.versionName;
        versionCode = other.versionCode;
        hash = other.hash;
        date = other.date;
        isvBlacklisted = other.isvBlacklisted;
    }

    /**
     * Shallow list copy that keeps null as null, so a source list set to null stays null in the
     * copy instead of becoming an empty list.
     */
    private static <T> List<T> copy(List<T> list) {
        return list != null ? new ArrayList<T>(list) : null;
    }

    // equality is based on the package name only

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AndroidAppInfo)) return false;

        AndroidAppInfo that = (AndroidAppInfo) o;

        // Two null package names count as equal; hashCode keeps the same rule by returning 0 for a
        // null name, so equal objects always share a hash.
        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        return packageName != null ? packageName.hashCode() : 0;
    }
}
