package com.calvotro.core;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * Two instances are equal exactly when their packageName values are equal; a null packageName
 * equals only another null. All other fields are ignored.
 */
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


    // equality is based on the package name only

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof AndroidAppInfo)) return false;

        AndroidAppInfo that = (AndroidAppInfo) o;

        if (packageName != null ? !packageName.equals(that.packageName) : that.packageName != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes packageName alone, consistent with equals; a null name hashes to 0.
        return packageName != null ? packageName.hashCode() : 0;
    }
}
