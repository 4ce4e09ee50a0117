/*
 * Supplies the application Context to Dagger by delegating to UtilityModule.provideContext. Each
 * get() call pulls a Context from contextProvider and runs the module method again, with nothing
 * cached. A null result is turned into a NullPointerException by Preconditions.checkNotNull.
 */
package com.calvotro.appupdater2.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideContextFactory implements Factory<Context> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideContextFactory(UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {  
    return provideContext(module, contextProvider.get());
  }

  public static UtilityModule_ProvideContextFactory create(UtilityModule module, Provider<Context> contextProvider) {  
    return new UtilityModule_ProvideContextFactory(module, contextProvider);
  }

  /**
   * Static, so the module method can be called with null checking but without a factory instance.
   */
  public static Context provideContext(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideContext(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
