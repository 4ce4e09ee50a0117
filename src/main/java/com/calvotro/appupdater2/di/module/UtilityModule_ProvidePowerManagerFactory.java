/*
 * Supplies a PowerManager from UtilityModule. get() fetches a Context from contextProvider each
 * time and passes it to the static providePowerManager. That method calls
 * module.providePowerManager and turns a null result into a NullPointerException instead of
 * returning it.
 */
package com.calvotro.appupdater2.di.module;

import android.content.Context;
import android.os.PowerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvidePowerManagerFactory implements Factory<PowerManager> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvidePowerManagerFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PowerManager get() {  
    // Nothing is cached, so each call repeats the system service lookup.
    return providePowerManager(module, contextProvider.get());
  }

  public static UtilityModule_ProvidePowerManagerFactory create(UtilityModule module, Provider<Context> contextProvider) {  
    return new UtilityModule_ProvidePowerManagerFactory(module, contextProvider);
  }

  public static PowerManager providePowerManager(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.providePowerManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
