/*
 * Builds GetAppInfo instances for Dagger: each get() calls the protected @Inject constructor
 * through newInstance, then sets the app, package and download repositories through
 * GetAppInfo_MembersInjector, asking each Provider again every time.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GetAppInfo_Factory implements Factory<GetAppInfo> {
    private final Provider<AppRepository> appRepositoryProvider;

    private final Provider<PackageRepository> packageRepositoryProvider;

    private final Provider<DownloadRepository> downloadRepositoryProvider;

    public GetAppInfo_Factory(Provider<AppRepository> appRepositoryProvider,
            Provider<PackageRepository> packageRepositoryProvider,
            Provider<DownloadRepository> downloadRepositoryProvider) {
        this.appRepositoryProvider = appRepositoryProvider;
        this.packageRepositoryProvider = packageRepositoryProvider;
        this.downloadRepositoryProvider = downloadRepositoryProvider;
    }

    @Override
    public GetAppInfo get() {
        // The constructor takes no arguments, so every dependency arrives by field injection
        // afterwards; the instance is not usable until all three setters have run.
        GetAppInfo instance = newInstance();
        GetAppInfo_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
        GetAppInfo_MembersInjector.injectPackageRepository(instance, packageRepositoryProvider.get());
        GetAppInfo_MembersInjector.injectDownloadRepository(instance, downloadRepositoryProvider.get());
        return instance;
    }

    /**
     * Static helper returning a new factory around the same three Providers.
     */
    public static GetAppInfo_Factory create(Provider<AppRepository> appRepositoryProvider,
            Provider<PackageRepository> packageRepositoryProvider,
            Provider<DownloadRepository> downloadRepositoryProvider) {
        return new GetAppInfo_Factory(appRepositoryProvider, packageRepositoryProvider, downloadRepositoryProvider);
    }

    /**
     * Gives an instance whose repository fields are still null.
     */
    public static GetAppInfo newInstance() {
        return new GetAppInfo();
    }
}
