package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.security.KeyStore;

import javax.annotation.Generated;
import javax.inject.Provider;
import javax.net.ssl.TrustManagerFactory;

/**
 * A {@link Factory} for {@link NetworkModule#provideTrustManagerFactory(KeyStore)}.
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideTrustManagerFactoryFactory
    implements Factory<TrustManagerFactory> {
  private final NetworkModule module;

  private final Provider<KeyStore> trustStoreProvider;

  public NetworkModule_ProvideTrustManagerFactoryFactory(
      NetworkModule module, Provider<KeyStore> trustStoreProvider) {
    this.module = module;
    this.trustStoreProvider = trustStoreProvider;
  }

  @Override
  public TrustManagerFactory get() {
    return provideInstance(module, trustStoreProvider);
  }

  public static TrustManagerFactory provideInstance(
      NetworkModule module, Provider<KeyStore> trustStoreProvider) {
    return proxyProvideTrustManagerFactory(module, trustStoreProvider.get());
  }

  public static NetworkModule_ProvideTrustManagerFactoryFactory create(
      NetworkModule module, Provider<KeyStore> trustStoreProvider) {
    return new NetworkModule_ProvideTrustManagerFactoryFactory(module, trustStoreProvider);
  }

  public static TrustManagerFactory proxyProvideTrustManagerFactory(
      NetworkModule instance, KeyStore trustStore) {
    return Preconditions.checkNotNull(
        instance.provideTrustManagerFactory(trustStore),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
