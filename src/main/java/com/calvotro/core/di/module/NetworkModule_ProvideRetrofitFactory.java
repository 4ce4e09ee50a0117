package com.calvotro.core.di.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.annotation.Generated;
import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * A {@link Factory} for {@link NetworkModule#provideRetrofit(String, OkHttpClient, CallAdapter.Factory, Converter.Factory)}
 */
@Generated(
  value = "dagger.internal.codegen.ComponentProcessor",
  comments = "https://google.github.io/dagger"
)
public final class NetworkModule_ProvideRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  private final Provider<String> urlProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<CallAdapter.Factory> callAdapterFactoryProvider;

  private final Provider<Converter.Factory> converterFactoryProvider;

  public NetworkModule_ProvideRetrofitFactory(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    this.module = module;
    this.urlProvider = urlProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.callAdapterFactoryProvider = callAdapterFactoryProvider;
    this.converterFactoryProvider = converterFactoryProvider;
  }

  @Override
  public Retrofit get() {
    return provideInstance(
        module,
        urlProvider,
        okHttpClientProvider,
        callAdapterFactoryProvider,
        converterFactoryProvider);
  }

  public static Retrofit provideInstance(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return proxyProvideRetrofit(
        module,
        urlProvider.get(),
        okHttpClientProvider.get(),
        callAdapterFactoryProvider.get(),
        converterFactoryProvider.get());
  }

  public static NetworkModule_ProvideRetrofitFactory create(
      NetworkModule module,
      Provider<String> urlProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<CallAdapter.Factory> callAdapterFactoryProvider,
      Provider<Converter.Factory> converterFactoryProvider) {
    return new NetworkModule_ProvideRetrofitFactory(
        module,
        urlProvider,
        okHttpClientProvider,
        callAdapterFactoryProvider,
        converterFactoryProvider);
  }

  public static Retrofit proxyProvideRetrofit(
      NetworkModule instance,
      String url,
      OkHttpClient okHttpClient,
      CallAdapter.Factory callAdapterFactory,
      Converter.Factory converterFactory) {
    return Preconditions.checkNotNull(
        instance.provideRetrofit(url, okHttpClient, callAdapterFactory, converterFactory),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
