/*
 * Builds PackageRepositoryImpl instances for Dagger. The Context goes to the constructor, which
 * also checks whether InstallerManager is available. The ArchivePatcher is set afterwards through
 * PackageRepositoryImpl_MembersInjector. Each get() asks both providers again and returns a new
 * instance.
 */
package com.calvotro.appupdater2.data.repository;

import android.content.Context;

import com.calvotro.appupdater2.data.patch.ArchivePatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PackageRepositoryImpl_Factory implements Factory<PackageRepositoryImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<ArchivePatcher> archivePatcherProvider;

  public PackageRepositoryImpl_Factory(Provider<Context> contextProvider,
      Provider<ArchivePatcher> archivePatcherProvider) {
    this.contextProvider = contextProvider;
    this.archivePatcherProvider = archivePatcherProvider;
  }

  @Override
  public PackageRepositoryImpl get() {
    // archivePatcher is still null at this point, so the constructor can use only the context.
    PackageRepositoryImpl instance = newInstance(contextProvider.get());
    PackageRepositoryImpl_MembersInjector.injectArchivePatcher(instance, archivePatcherProvider.get());
    return instance;
  }

  public static PackageRepositoryImpl_Factory create(Provider<Context> contextProvider,
      Provider<ArchivePatcher> archivePatcherProvider) {
    return new PackageRepositoryImpl_Factory(contextProvider, archivePatcherProvider);
  }

  public static PackageRepositoryImpl newInstance(Context context) {
    return new PackageRepositoryImpl(context);
  }
}
