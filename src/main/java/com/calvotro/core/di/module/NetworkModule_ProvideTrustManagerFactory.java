/*
 * Produces the X509TrustManager by passing the trust-store KeyStore from its provider to the
 * module's provideTrustManager, and rejects a null result.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.inject.Provider;
import javax.net.ssl.X509TrustManager;

/**
 * Trust manager over the server trust store; the component scopes it so the client and the socket factory share it.
 */
public final class NetworkModule_ProvideTrustManagerFactory implements Factory<X509TrustManager> {
  private final NetworkModule module;

  /**
   * This is the same KeyStore type as the key-manager factory's input, so only the provider wiring
   * keeps the trust store and the client key store apart; a swap would still compile.
   */
  private final Provider<KeyStore> trustStoreProvider;

  public NetworkModule_ProvideTrustManagerFactory(NetworkModule module, Provider<KeyStore> trustStoreProvider) {
    this.module = module;
    this.trustStoreProvider = trustStoreProvider;
  }

  @Override
  public X509TrustManager get() {
    return provideTrustManager(module, trustStoreProvider.get());
  }

  public static NetworkModule_ProvideTrustManagerFactory create(NetworkModule module, Provider<KeyStore> trustStoreProvider) {
    return new NetworkModule_ProvideTrustManagerFactory(module, trustStoreProvider);
  }

  public static X509TrustManager provideTrustManager(NetworkModule instance, KeyStore trustStore) {
    // A null trust manager from the module throws NullPointerException here with the shown
    // message.
    return Preconditions.checkNotNull(instance.provideTrustManager(trustStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
