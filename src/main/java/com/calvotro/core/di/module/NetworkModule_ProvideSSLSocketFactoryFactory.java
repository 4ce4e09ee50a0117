/*
 * Builds an SSLSocketFactory from a KeyManagerFactory and an X509TrustManager, both resolved from
 * providers, by delegating to the module's provideSSLSocketFactory. In JSSE the key managers
 * present the client's own certificate, and the trust manager decides which server certificates
 * are accepted. Both are resolved fresh on every get().
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A new TLS socket factory on each get().
 */
public final class NetworkModule_ProvideSSLSocketFactoryFactory implements Factory<SSLSocketFactory> {
  private final NetworkModule module;

  /**
   * Resolved before the trust manager in get(), so a failure to load the client key material
   * surfaces first.
   */
  private final Provider<KeyManagerFactory> keyManagerFactoryProvider;

  private final Provider<X509TrustManager> trustManagerProvider;

  public NetworkModule_ProvideSSLSocketFactoryFactory(NetworkModule module, Provider<KeyManagerFactory> keyManagerFactoryProvider, Provider<X509TrustManager> trustManagerProvider) {
    this.module = module;
    this.keyManagerFactoryProvider = keyManagerFactoryProvider;
    this.trustManagerProvider = trustManagerProvider;
  }

  @Override
  public SSLSocketFactory get() {
    return provideSSLSocketFactory(module, keyManagerFactoryProvider.get(), trustManagerProvider.get());
  }

  public static NetworkModule_ProvideSSLSocketFactoryFactory create(NetworkModule module, Provider<KeyManagerFactory> keyManagerFactoryProvider, Provider<X509TrustManager> trustManagerProvider) {
    return new NetworkModule_ProvideSSLSocketFactoryFactory(module, keyManagerFactoryProvider, trustManagerProvider);
  }

  public static SSLSocketFactory provideSSLSocketFactory(NetworkModule instance, KeyManagerFactory keyManagerFactory, X509TrustManager trustManager) {
    // Exceptions from building the TLS context inside the module propagate as thrown; a null
    // factory becomes NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideSSLSocketFactory(keyManagerFactory, trustManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
