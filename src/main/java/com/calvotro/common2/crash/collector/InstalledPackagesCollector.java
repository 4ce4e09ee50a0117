/*
 * Lists every installed package reported by the package manager and stores the whole list as one
 * INSTALLED_PACKAGES value, with each package rendered as its name followed by its version name
 * and code.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.calvotro.common2.crash.DataMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InstalledPackagesCollector extends Collector {
    private static class InstalledPackage {
        private final PackageInfo packageInfo;

        private InstalledPackage(PackageInfo packageInfo) {
            this.packageInfo = packageInfo;
        }

        @Override
        public String toString() {
            // For example, "pkg.name{versionName=1.2, versionCode=12}".
            return String.format("%s{versionName=%s, versionCode=%d}", packageInfo.packageName, packageInfo.versionName, packageInfo.versionCode);
        }
    }

    @Override
    public Map<String, String> collect(Context context) {
        Map<String, String> properties = new DataMap();

        List<InstalledPackage> installedPackages = new ArrayList<InstalledPackage>();

        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(0);
        for (PackageInfo pack : packs) {
            InstalledPackage installedPackage = new InstalledPackage(pack);
            installedPackages.add(installedPackage);
        }

        // List.toString() wraps the entries in brackets and separates them with ", ", so the whole
        // list fits in one map value.
        properties.put("INSTALLED_PACKAGES", installedPackages.toString());

        return properties;

    }
}
