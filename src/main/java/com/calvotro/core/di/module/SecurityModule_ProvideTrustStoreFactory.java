/*
 * Supplies the server trust store: get() pulls a Context from its provider on every call and
 * forwards it with the SecurityModule to the static provideTrustStore.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

public final class SecurityModule_ProvideTrustStoreFactory implements Factory<KeyStore> {
  private final SecurityModule module;

  private final Provider<Context> contextProvider;

  public SecurityModule_ProvideTrustStoreFactory(SecurityModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStore get() {
    return provideTrustStore(module, contextProvider.get());
  }

  public static SecurityModule_ProvideTrustStoreFactory create(SecurityModule module,
      Provider<Context> contextProvider) {
    return new SecurityModule_ProvideTrustStoreFactory(module, contextProvider);
  }

  /**
   * When the configuration has no server CA the module returns null, so this check throws a
   * NullPointerException instead of handing a null trust store to the graph.
   */
  public static KeyStore provideTrustStore(SecurityModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideTrustStore(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
