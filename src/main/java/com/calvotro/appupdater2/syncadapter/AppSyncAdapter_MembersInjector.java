/*
 * Stores the given lazy SyncApps provider into the adapter's injected field, unchecked.
 */
package com.calvotro.appupdater2.syncadapter;

import com.calvotro.appupdater2.domain.usecase.SyncApps;

import dagger.Lazy;

public final class AppSyncAdapter_MembersInjector {
  public static void injectSyncApps(AppSyncAdapter instance, Lazy<SyncApps> syncApps) {
    instance.syncApps = syncApps;
  }
}
