/*
 * Hands the connection specs from the module's provideConnectionSpec to the container; the module
 * is its only input.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import okhttp3.ConnectionSpec;

/**
 * The TLS versions and cipher suites the client may use.
 */
public final class NetworkModule_ProvideConnectionSpecFactory implements Factory<List<ConnectionSpec>> {
  private final NetworkModule module;

  public NetworkModule_ProvideConnectionSpecFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public List<ConnectionSpec> get() {
    return provideConnectionSpec(module);
  }

  public static NetworkModule_ProvideConnectionSpecFactory create(NetworkModule module) {
    return new NetworkModule_ProvideConnectionSpecFactory(module);
  }

  public static List<ConnectionSpec> provideConnectionSpec(NetworkModule instance) {
    // A null list from the module fails here with NullPointerException; otherwise the module's
    // list is passed on as returned.
    return Preconditions.checkNotNull(instance.provideConnectionSpec(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
