/*
 * Supplies the device client KeyStore: on each call, get() takes a CloverInfo and a Context from
 * their providers and passes them, with the SecurityModule, to the static provideKeyStore. That
 * method delegates to the module and rejects a null result.
 */
package com.calvotro.core.di.module;

import android.content.Context;

import com.calvotro.core.model.CloverInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;

public final class SecurityModule_ProvideKeyStoreFactory implements Factory<KeyStore> {
  private final SecurityModule module;

  private final Provider<CloverInfo> cloverInfoProvider;

  private final Provider<Context> contextProvider;

  public SecurityModule_ProvideKeyStoreFactory(SecurityModule module,
      Provider<CloverInfo> cloverInfoProvider, Provider<Context> contextProvider) {
    this.module = module;
    this.cloverInfoProvider = cloverInfoProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public KeyStore get() {
    return provideKeyStore(module, cloverInfoProvider.get(), contextProvider.get());
  }

  public static SecurityModule_ProvideKeyStoreFactory create(SecurityModule module,
      Provider<CloverInfo> cloverInfoProvider, Provider<Context> contextProvider) {
    return new SecurityModule_ProvideKeyStoreFactory(module, cloverInfoProvider, contextProvider);
  }

  /**
   * The module returns null only when every source fails and even an empty fallback store cannot
   * be created; that case surfaces here as a NullPointerException with the message below.
   */
  public static KeyStore provideKeyStore(SecurityModule instance, CloverInfo cloverInfo,
      Context context) {
    return Preconditions.checkNotNull(
        instance.provideKeyStore(cloverInfo, context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
