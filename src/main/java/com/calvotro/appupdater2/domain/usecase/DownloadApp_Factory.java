/*
 * Builds DownloadApp instances for Dagger: it keeps one Provider per repository, and every get()
 * creates a new DownloadApp through newInstance and fills its three fields through
 * DownloadApp_MembersInjector. Each get() asks every Provider again, so whether instances share
 * repositories depends on how those Providers are scoped.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadApp_Factory implements Factory<DownloadApp> {
    private final Provider<DownloadRepository> downloadRepositoryProvider;

    private final Provider<AppRepository> appRepositoryProvider;

    private final Provider<PackageRepository> packageRepositoryProvider;

    public DownloadApp_Factory(Provider<DownloadRepository> downloadRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider,
            Provider<PackageRepository> packageRepositoryProvider) {
        this.downloadRepositoryProvider = downloadRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
        this.packageRepositoryProvider = packageRepositoryProvider;
    }

    @Override
    public DownloadApp get() {
        // Construction comes before injection because DownloadApp takes no constructor arguments;
        // the three setters are independent, so their order carries no meaning.
        DownloadApp instance = newInstance();
        DownloadApp_MembersInjector.injectDownloadRepository(instance, downloadRepositoryProvider.get());
        DownloadApp_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
        DownloadApp_MembersInjector.injectPackageRepository(instance, packageRepositoryProvider.get());
        return instance;
    }

    /**
     * Static shortcut for the constructor with the same argument order.
     */
    public static DownloadApp_Factory create(Provider<DownloadRepository> downloadRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider,
            Provider<PackageRepository> packageRepositoryProvider) {
        return new DownloadApp_Factory(downloadRepositoryProvider, appRepositoryProvider, packageRepositoryProvider);
    }

    /**
     * Returns a bare instance with null repository fields; callers must inject before use.
     */
    public static DownloadApp newInstance() {
        return new DownloadApp();
    }
}
