/*
 * Produces the platform DownloadManager: each get resolves a Context, passes it to
 * UtilityModule.provideDownloadManager and returns the system service. If the platform reports no
 * download service, the non-null check throws a NullPointerException.
 */
package com.calvotro.appupdater2.data.di;

import android.app.DownloadManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideDownloadManagerFactory
    implements Factory<DownloadManager> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideDownloadManagerFactory(
      UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DownloadManager get() {
    // The context is fetched again on every call, and the service is looked up from it each time.
    return provideDownloadManager(module, contextProvider.get());
  }

  public static UtilityModule_ProvideDownloadManagerFactory create(
      UtilityModule module, Provider<Context> contextProvider) {
    return new UtilityModule_ProvideDownloadManagerFactory(module, contextProvider);
  }

  /**
   * This static entry point repeats the same lookup and null check without needing a factory
   * instance.
   */
  public static DownloadManager provideDownloadManager(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideDownloadManager(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
