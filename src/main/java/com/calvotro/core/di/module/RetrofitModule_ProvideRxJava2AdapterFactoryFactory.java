/*
 * Supplies the Retrofit CallAdapter.Factory for the dependency graph: get() forwards the stored
 * RetrofitModule to the static provideRxJava2AdapterFactory, which calls the module's method and
 * throws a NullPointerException on null.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.CallAdapter;

public final class RetrofitModule_ProvideRxJava2AdapterFactoryFactory implements Factory<CallAdapter.Factory> {
  private final RetrofitModule module;

  public RetrofitModule_ProvideRxJava2AdapterFactoryFactory(RetrofitModule module) {
    this.module = module;
  }

  @Override
  public CallAdapter.Factory get() {
    return provideRxJava2AdapterFactory(module);
  }

  public static RetrofitModule_ProvideRxJava2AdapterFactoryFactory create(RetrofitModule module) {
    return new RetrofitModule_ProvideRxJava2AdapterFactoryFactory(module);
  }

  /**
   * The module method is invoked on every call; nothing is cached here.
   */
  public static CallAdapter.Factory provideRxJava2AdapterFactory(RetrofitModule instance) {
    return Preconditions.checkNotNull(instance.provideRxJava2AdapterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
