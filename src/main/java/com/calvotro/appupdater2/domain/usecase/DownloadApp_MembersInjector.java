/*
 * Static setters that assign DownloadApp's package-private repository fields directly;
 * DownloadApp_Factory calls all three on each new instance, and nothing here checks for null.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public final class DownloadApp_MembersInjector {
    /**
     * Overwrites any earlier value, so calling it again swaps the repository.
     */
    public static void injectDownloadRepository(DownloadApp instance, DownloadRepository downloadRepository) {
        instance.downloadRepository = downloadRepository;
    }

    public static void injectAppRepository(DownloadApp instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectPackageRepository(DownloadApp instance, PackageRepository packageRepository) {
        instance.packageRepository = packageRepository;
    }
}
