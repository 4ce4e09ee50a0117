/*
 * Binds each domain repository interface to its data-layer implementation by returning the given
 * implementation object unchanged. Wherever the graph asks for an interface, it therefore receives
 * the concrete object built from the matching implementation provider.
 */
package com.calvotro.appupdater2.data.di;

import com.calvotro.appupdater2.data.repository.AppRepositoryImpl;
import com.calvotro.appupdater2.data.repository.DownloadRepositoryImpl;
import com.calvotro.appupdater2.data.repository.PackageRepositoryImpl;
import com.calvotro.appupdater2.domain.repository.AppRepository;
import com.calvotro.appupdater2.domain.repository.DownloadRepository;
import com.calvotro.appupdater2.domain.repository.PackageRepository;

public class RepositoryModule {

  AppRepository provideAppRepository(AppRepositoryImpl repository) {
    return repository;
  }

  DownloadRepository provideDownloadRepository(DownloadRepositoryImpl repository) {
    return repository;
  }

  PackageRepository providePackageRepository(PackageRepositoryImpl repository) {
    return repository;
  }
}
