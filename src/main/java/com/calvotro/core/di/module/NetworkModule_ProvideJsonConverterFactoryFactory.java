package com.calvotro.core.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.Generated;
import javax.inject.Provider;

import retrofit2.Converter;

/**
 * A {@link Factory} for {@link NetworkModule#provideJsonConverterFactory(ObjectMapper)}.
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideJsonConverterFactoryFactory implements Factory<Converter.Factory> {
  private final NetworkModule module;

  private final Provider<ObjectMapper> objectMapperProvider;

  public NetworkModule_ProvideJsonConverterFactoryFactory(
      NetworkModule module, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public Converter.Factory get() {
    return provideInstance(module, objectMapperProvider);
  }

  public static Converter.Factory provideInstance(
      NetworkModule module, Provider<ObjectMapper> objectMapperProvider) {
    return proxyProvideJsonConverterFactory(module, objectMapperProvider.get());
  }

  public static NetworkModule_ProvideJsonConverterFactoryFactory create(
      NetworkModule module, Provider<ObjectMapper> objectMapperProvider) {
    return new NetworkModule_ProvideJsonConverterFactoryFactory(module, objectMapperProvider);
  }

  public static Converter.Factory proxyProvideJsonConverterFactory(
      NetworkModule instance, ObjectMapper objectMapper) {
    return Preconditions.checkNotNull(
        instance.provideJsonConverterFactory(objectMapper),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
