/*
 * Turns a KeyStore from its provider into a KeyManagerFactory through the module's
 * provideKeyManagerFactory, and rejects a null result.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;
import javax.net.ssl.KeyManagerFactory;

/**
 * Key managers over the device's client key store.
 */
public final class NetworkModule_ProvideKeyManagerFactoryFactory implements Factory<KeyManagerFactory> {
  private final NetworkModule module;

  /**
   * Asked again on each get(), so the key managers follow the store the provider currently
   * returns.
   */
  private final Provider<KeyStore> keyStoreProvider;

  public NetworkModule_ProvideKeyManagerFactoryFactory(NetworkModule module, Provider<KeyStore> keyStoreProvider) {
    this.module = module;
    this.keyStoreProvider = keyStoreProvider;
  }

  @Override
  public KeyManagerFactory get() {
    return provideKeyManagerFactory(module, keyStoreProvider.get());
  }

  public static NetworkModule_ProvideKeyManagerFactoryFactory create(NetworkModule module, Provider<KeyStore> keyStoreProvider) {
    return new NetworkModule_ProvideKeyManagerFactoryFactory(module, keyStoreProvider);
  }

  public static KeyManagerFactory provideKeyManagerFactory(NetworkModule instance, KeyStore keyStore) {
    // An exception the module throws while loading keys propagates unchanged; only a null result
    // becomes a NullPointerException.
    return Preconditions.checkNotNull(instance.provideKeyManagerFactory(keyStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
