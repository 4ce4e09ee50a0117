/*
 * Supplies a NotificationManager by pairing a UtilityModule with a Context provider. get()
 * resolves a Context on every call and hands it to provideNotificationManager, which calls the
 * module method. If that method returns null, for example when the system service lookup yields
 * null, it throws a NullPointerException instead of returning null.
 */
package com.calvotro.appupdater2.di.module;

import android.app.NotificationManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideNotificationManagerFactory implements Factory<NotificationManager> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideNotificationManagerFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public NotificationManager get() {  
    return provideNotificationManager(module, contextProvider.get());
  }

  /**
   * Static creation entry point; like the constructor, it stores both arguments without checking
   * them.
   */
  public static UtilityModule_ProvideNotificationManagerFactory create(UtilityModule module, Provider<Context> contextProvider) {  
    return new UtilityModule_ProvideNotificationManagerFactory(module, contextProvider);
  }

  public static NotificationManager provideNotificationManager(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideNotificationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
