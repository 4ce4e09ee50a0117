/*
 * Writes PackageRepositoryImpl's archivePatcher field directly, so it must run after construction
 * and before that field is used.
 */
package com.calvotro.appupdater2.data.repository;

import com.calvotro.appupdater2.data.patch.ArchivePatcher;

public final class PackageRepositoryImpl_MembersInjector {
  public static void injectArchivePatcher(PackageRepositoryImpl instance, ArchivePatcher archivePatcher) {
    instance.archivePatcher = archivePatcher;
  }
}
