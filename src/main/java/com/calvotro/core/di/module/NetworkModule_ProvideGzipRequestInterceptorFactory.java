/*
 * Wraps the module's provideGzipRequestInterceptor as a Factory, matching the
 * GzipRequestInterceptor input of the OkHttpClient factory.
 */
package com.calvotro.core.di.module;

import com.calvotro.core.interceptor.GzipRequestInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * A new gzip interceptor on each get().
 */
public final class NetworkModule_ProvideGzipRequestInterceptorFactory implements Factory<GzipRequestInterceptor> {
  private final NetworkModule module;

  public NetworkModule_ProvideGzipRequestInterceptorFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GzipRequestInterceptor get() {
    return provideGzipRequestInterceptor(module);
  }

  public static NetworkModule_ProvideGzipRequestInterceptorFactory create(NetworkModule module) {
    return new NetworkModule_ProvideGzipRequestInterceptorFactory(module);
  }

  public static GzipRequestInterceptor provideGzipRequestInterceptor(NetworkModule instance) {
    // This static form lets callers reach the module method without a Factory object; both paths
    // apply the same null check.
    return Preconditions.checkNotNull(instance.provideGzipRequestInterceptor(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
