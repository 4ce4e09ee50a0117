package com.calvotro.core.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;

import javax.annotation.Generated;

/**
 * A {@link Factory} for {@link NetworkModule#provideObjectMapper()}.
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideObjectMapperFactory implements Factory<ObjectMapper> {
  private final NetworkModule module;

  public NetworkModule_ProvideObjectMapperFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideInstance(module);
  }

  public static ObjectMapper provideInstance(NetworkModule module) {
    return proxyProvideObjectMapper(module);
  }

  public static NetworkModule_ProvideObjectMapperFactory create(NetworkModule module) {
    return new NetworkModule_ProvideObjectMapperFactory(module);
  }

  public static ObjectMapper proxyProvideObjectMapper(NetworkModule instance) {
    return instance.provideObjectMapper();
  }
}
