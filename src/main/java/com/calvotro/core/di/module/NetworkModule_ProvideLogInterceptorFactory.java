/*
 * Exposes the module's provideLogInterceptor as an injectable Factory whose only input is the
 * module.
 */
package com.calvotro.core.di.module;

import com.calvotro.core.interceptor.LogInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A new log interceptor on each get().
 */
public final class NetworkModule_ProvideLogInterceptorFactory implements Factory<LogInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideLogInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public LogInterceptor get() {
    return provideLogInterceptor(module);
  }

  public static NetworkModule_ProvideLogInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideLogInterceptorFactory(module);
  }

  public static LogInterceptor provideLogInterceptor(NetworkModule instance) {
    // The module must not return null; a null result throws NullPointerException here rather than
    // reaching the client setup.
    return Preconditions.checkNotNull(instance.provideLogInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
