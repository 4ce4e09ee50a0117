/*
 * Builds the Retrofit instance for the dependency graph from four injected inputs: a base URL
 * string, an OkHttpClient, a call adapter factory and a converter factory. get() pulls a value
 * from each Provider and hands them, with the module, to the static provideRetrofit. That method
 * delegates to the module and rejects a null result.
 */
package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class RetrofitModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final RetrofitModule module;

  private final Provider<String> baseURLProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public RetrofitModule_ProvideRetrofitFactory(RetrofitModule module,
      Provider<String> baseURLProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.baseURLProvider = baseURLProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Each get() call resolves all four providers in this order and asks the module again, so this
    // class caches no Retrofit itself.
    return provideRetrofit(
        module,
        baseURLProvider.get(),
        okHttpClientProvider.get(),
        callAdapterFactoryProvider.get(),
        converterFactoryProvider.get());
  }

  public static RetrofitModule_ProvideRetrofitFactory create(RetrofitModule module,
      Provider<String> baseURLProvider, Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new RetrofitModule_ProvideRetrofitFactory(
        module,
        baseURLProvider,
        okHttpClientProvider,
        callAdapterFactoryProvider,
        converterFactoryProvider);
  }

  /**
   * Static entry point usable without a factory instance; Preconditions.checkNotNull turns a null
   * from the module into a NullPointerException with the given message.
   */
  public static Retrofit provideRetrofit(RetrofitModule instance, String baseURL,
      OkHttpClient okHttpClient, CallAdapter.Factory callAdapterFactory,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(baseURL, okHttpClient, callAdapterFactory, converterFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
