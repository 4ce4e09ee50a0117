/*
 * Dagger factory for the AppDatabase: get() takes a Context from its provider and asks the
 * UtilityModule to build the database, while the static methods let the component create the
 * factory or call the module directly.
 */
package com.calvotro.appupdater2.data.di;

import android.content.Context;

import com.calvotro.appupdater2.data.repository.db.AppDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Each get() builds a new Room database; the component wraps this factory in DoubleCheck.
 */
public final class UtilityModule_ProvideAppDatabaseFactory
    implements Factory<AppDatabase> {
  private final UtilityModule module;

  private final Provider<Context> contextProvider;

  public UtilityModule_ProvideAppDatabaseFactory(
      UtilityModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppDatabase get() {
    // The Context is fetched from the provider on every call, so the provider decides which
    // Context the database is built with.
    return provideAppDatabase(module, contextProvider.get());
  }

  public static UtilityModule_ProvideAppDatabaseFactory create(
      UtilityModule module, Provider<Context> contextProvider) {
    return new UtilityModule_ProvideAppDatabaseFactory(module, contextProvider);
  }

  public static AppDatabase provideAppDatabase(UtilityModule instance, Context context) {
    // If the module returns null, this throws a NullPointerException with this message instead of
    // passing null on to an injection site.
    return Preconditions.checkNotNull(
        instance.provideAppDatabase(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
