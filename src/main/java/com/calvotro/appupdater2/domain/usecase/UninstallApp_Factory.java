/*
 * Builds UninstallApp instances for Dagger: get() calls the package-private constructor through
 * newInstance and then injects the package and app repositories through
 * UninstallApp_MembersInjector.
 */
package com.calvotro.appupdater2.domain.usecase;

import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UninstallApp_Factory implements Factory<UninstallApp> {
    private final Provider<PackageRepository> packageRepositoryProvider;

    private final Provider<AppRepository> appRepositoryProvider;

    public UninstallApp_Factory(Provider<PackageRepository> packageRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider) {
        this.packageRepositoryProvider = packageRepositoryProvider;
        this.appRepositoryProvider = appRepositoryProvider;
    }

    @Override
    public UninstallApp get() {
        // Every get() yields a new instance and asks each Provider again; the object is usable
        // only after both setters run.
        UninstallApp instance = newInstance();
        UninstallApp_MembersInjector.injectPackageRepository(instance, packageRepositoryProvider.get());
        UninstallApp_MembersInjector.injectAppRepository(instance, appRepositoryProvider.get());
        return instance;
    }

    /**
     * Static shortcut for the constructor with the same argument order.
     */
    public static UninstallApp_Factory create(Provider<PackageRepository> packageRepositoryProvider,
            Provider<AppRepository> appRepositoryProvider) {
        return new UninstallApp_Factory(packageRepositoryProvider, appRepositoryProvider);
    }

    /**
     * Works because the factory shares UninstallApp's package, which the package-private
     * constructor requires.
     */
    public static UninstallApp newInstance() {
        return new UninstallApp();
    }
}
