/*
 * Supplies the Retrofit JSON converter by resolving an ObjectMapper from its provider and passing
 * it to RetrofitModule.provideJsonConverterFactory, rejecting a null converter.
 */
package com.calvotro.core.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Converter;

/**
 * A Jackson converter over the provided ObjectMapper, made again on each get().
 */
public final class RetrofitModule_ProvideJsonConverterFactoryFactory implements Factory<Converter.Factory> {
  private final RetrofitModule module;

  /**
   * Asked again on each get(); the converter uses whatever mapper the provider returns, so mapper
   * settings must be in place before this factory is used.
   */
  private final Provider<ObjectMapper> objectMapperProvider;

  public RetrofitModule_ProvideJsonConverterFactoryFactory(RetrofitModule module, Provider<ObjectMapper> objectMapperProvider) {
    this.module = module;
    this.objectMapperProvider = objectMapperProvider;
  }

  @Override
  public Converter.Factory get() {
    return provideJsonConverterFactory(module, objectMapperProvider.get());
  }

  public static RetrofitModule_ProvideJsonConverterFactoryFactory create(RetrofitModule module, Provider<ObjectMapper> objectMapperProvider) {
    return new RetrofitModule_ProvideJsonConverterFactoryFactory(module, objectMapperProvider);
  }

  public static Converter.Factory provideJsonConverterFactory(RetrofitModule instance, ObjectMapper objectMapper) {
    // Throws NullPointerException with the shown message if the module returns null; otherwise the
    // converter is returned as the module made it.
    return Preconditions.checkNotNull(instance.provideJsonConverterFactory(objectMapper), "Cannot return null from a non-@Nullable @Provides method");
  }
}
