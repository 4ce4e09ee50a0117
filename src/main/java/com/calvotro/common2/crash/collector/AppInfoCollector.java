/*
 * Collects the app's package name plus its version code, version name, first-install time and
 * last-update time from the package manager, with the two times formatted as long date-time
 * strings.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvotro.common2.crash.DataMap;

import java.text.DateFormat;
import java.util.Map;

public class AppInfoCollector extends Collector {

    private static final DateFormat DATE_FORMAT = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.LONG);

    @Override
    public Map<String, String> collect(Context applicationContext) {
        Map<String, String> properties = new DataMap();

        properties.put("APP_PACKAGE", applicationContext.getPackageName());

        try {
            // Looks up the app's own package; if the lookup throws NameNotFoundException, the
            // result holds only APP_PACKAGE.
            PackageInfo packageInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
            properties.put("APP_VERSION_CODE", Integer.toString(packageInfo.versionCode));
            properties.put("APP_VERSION_NAME", packageInfo.versionName);
            properties.put("APP_FIRST_INSTALL", DATE_FORMAT.format(packageInfo.firstInstallTime));
            properties.put("APP_LAST_UPDATE", DATE_FORMAT.format(packageInfo.lastUpdateTime));
        } catch (PackageManager.NameNotFoundException e) {
        }

        return properties;
    }
}
