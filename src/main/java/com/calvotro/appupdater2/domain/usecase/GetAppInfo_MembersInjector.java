/*
 * Writes the protected repository fields of GetAppInfo from the same package; GetAppInfo_Factory
 * calls all three setters on each new instance, and none checks for null or for a value already
 * set.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public final class GetAppInfo_MembersInjector {
    public static void injectAppRepository(GetAppInfo instance, AppRepository appRepository) {
        instance.appRepository = appRepository;
    }

    public static void injectPackageRepository(GetAppInfo instance, PackageRepository packageRepository) {
        instance.packageRepository = packageRepository;
    }

    public static void injectDownloadRepository(GetAppInfo instance, DownloadRepository downloadRepository) {
        instance.downloadRepository = downloadRepository;
    }
}
