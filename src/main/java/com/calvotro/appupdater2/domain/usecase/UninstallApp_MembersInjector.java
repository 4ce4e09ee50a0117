/*
 * Static setters that write UninstallApp's package-private repository fields directly;
 * UninstallApp_Factory calls both for each instance, and null values are stored unchecked.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public final class UninstallApp_MembersInjector {
    public static void injectPackageRepository(UninstallApp instance, PackageRepository packageRepository) {
        instance.packageRepository = packageRepository;
    }

    public static void injectAppRepository(UninstallApp instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
