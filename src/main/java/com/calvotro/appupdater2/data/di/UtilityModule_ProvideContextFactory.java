/*
 * Exposes UtilityModule.provideContext as a Factory<Context>. get pulls a Context from its
 * provider and returns the module's result, which is that same object, after checking that it is
 * not null.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UtilityModule_ProvideContextFactory implements Factory<Context> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideContextFactory(
      UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Context get() {
    // The context returned is the exact one the provider gave, passed through the module
    // unchanged.
    return provideContext(module, contextProvider.get());
  }

  /**
   * create is the static constructor that wires this factory to its module and context provider.
   */
  public static UtilityModule_ProvideContextFactory create(UtilityModule module, Provider<Context> contextProvider) {
    return new UtilityModule_ProvideContextFactory(module, contextProvider);
  }

  public static Context provideContext(UtilityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideContext(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
