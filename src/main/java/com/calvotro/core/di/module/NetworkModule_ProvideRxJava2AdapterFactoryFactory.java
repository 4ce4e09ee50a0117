package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.Generated;

import retrofit2.CallAdapter;

/**
 * A {@link Factory} for {@link NetworkModule#provideRxJava2AdapterFactory()}.
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideRxJava2AdapterFactoryFactory
    implements Factory<CallAdapter.Factory> {
  private final NetworkModule module;

  public NetworkModule_ProvideRxJava2AdapterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideInstance(module);
  }

  public static CallAdapter.Factory provideInstance(NetworkModule module) {
    return proxyProvideRxJava2AdapterFactory(module);
  }

  public static NetworkModule_ProvideRxJava2AdapterFactoryFactory create(NetworkModule module) {
    return new NetworkModule_ProvideRxJava2AdapterFactoryFactory(module);
  }

  public static CallAdapter.Factory proxyProvideRxJava2AdapterFactory(NetworkModule instance) {
    return Preconditions.checkNotNull(
        instance.provideRxJava2AdapterFactory(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
