/*
 * Builds InstallApp instances for Dagger, holding Providers for the package, download and app
 * repositories; get() makes a new InstallApp with its no-argument constructor and injects all
 * three fields through InstallApp_MembersInjector.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InstallApp_Factory implements Factory<InstallApp> {
    private final Provider<PackageRepository> packageRepositoryProvider;

    private final Provider<DownloadRepository> downloadRepositoryProvider;

    private final Provider<AppRepository> appRepositoryProvider;

    public InstallApp_Factory(Provider<PackageRepository> packageRepositoryProvider,
            Provider<DownloadRepository> downloadRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider) {
        this.packageRepositoryProvider = packageRepositoryProvider;
        this.downloadRepositoryProvider = downloadRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    @Override
    public InstallApp get() {
        // Each get() pulls values from every Provider again, so sharing depends on the Providers'
        // scope; the returned instance is fully injected.
        InstallApp instance = newInstance();
        InstallApp_MembersInjector.injectPackageRepository(instance, packageRepositoryProvider.get());
        InstallApp_MembersInjector.injectDownloadRepository(instance, downloadRepositoryProvider.get());
        InstallApp_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
        return instance;
    }

    public static InstallApp_Factory create(Provider<PackageRepository> packageRepositoryProvider,
            Provider<DownloadRepository> downloadRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider) {
        // Static shortcut for the constructor with the same argument order.
        return new InstallApp_Factory(packageRepositoryProvider, downloadRepositoryProvider, appRepositoryProvider);
    }

    /**
     * Fields are left null here; only get() injects them.
     */
    public static InstallApp newInstance() {
        return new InstallApp();
    }
}
