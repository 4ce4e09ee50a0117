/*
 * Static setters that store the given repositories in InstallApp's package-private fields;
 * InstallApp_Factory calls all three for each instance it builds, and values are stored without
 * null checks.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public final class InstallApp_MembersInjector {
    public static void injectPackageRepository(InstallApp instance, PackageRepository packageRepository) {
        instance.packageRepository = packageRepository;
    }

    public static void injectDownloadRepository(InstallApp instance, DownloadRepository downloadRepository) {
        instance.downloadRepository = downloadRepository;
    }

    public static void injectAppRepository(InstallApp instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }
}
