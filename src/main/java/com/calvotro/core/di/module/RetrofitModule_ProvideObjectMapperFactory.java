/*
 * Supplies an ObjectMapper to the dependency graph: get() passes the held RetrofitModule to the
 * static provideObjectMapper, which calls the module's method and throws a NullPointerException if
 * it returns null.
 */
package com.calvotro.core.di.module;

import com.fasterxml.jackson.databind.ObjectMapper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class RetrofitModule_ProvideObjectMapperFactory implements Factory<ObjectMapper> {
  /**
   * The module's provideObjectMapper is called again on every get(), so this class keeps no mapper
   * of its own.
   */
  private final RetrofitModule module;

  public RetrofitModule_ProvideObjectMapperFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public ObjectMapper get() {
    return provideObjectMapper(module);
  }

  public static RetrofitModule_ProvideObjectMapperFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideObjectMapperFactory(module);
  }

  public static ObjectMapper provideObjectMapper(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideObjectMapper(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
