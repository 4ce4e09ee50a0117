/*
 * Assembles the OkHttpClient from seven providers: connection specs, trust manager, SSL socket
 * factory, three interceptors and a hostname verifier. It hands their values, in a fixed order, to
 * the module's provideOkHttpClient. Each provider is read once per get(), so a provider that
 * builds new objects gives each client its own instances.
 */
package com.calvotro.core.di.module;

import com.calvotro.core.interceptor.CloverHeaderInterceptor;
import com.calvotro.core.interceptor.GzipRequestInterceptor;
import com.calvotro.core.interceptor.LogInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

/**
 * Builds the client from seven provided dependencies, resolving each provider again on every get().
 */
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Receives every resolved dependency; this factory adds only the null check on the result.
   */
  private final NetworkModule module;

  private final Provider<List<ConnectionSpec>> connectionSpecsProvider;

  private final Provider<X509TrustManager> trustManagerProvider;

  private final Provider<SSLSocketFactory> sslSocketFactoryProvider;

  private final Provider<CloverHeaderInterceptor> cloverHeaderInterceptorProvider;

  private final Provider<LogInterceptor> logInterceptorProvider;

  private final Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider;

  private final Provider<HostnameVerifier> hostnameVerifierProvider;

  /**
   * Stores providers rather than values, so nothing is resolved until get(); building the factory
   * only assigns fields and does no TLS or I/O work.
   */
  public NetworkModule_ProvideOkHttpClientFactory(NetworkModule module, Provider<List<ConnectionSpec>> connectionSpecsProvider, Provider<X509TrustManager> trustManagerProvider, Provider<SSLSocketFactory> sslSocketFactoryProvider, Provider<CloverHeaderInterceptor> cloverHeaderInterceptorProvider, Provider<LogInterceptor> logInterceptorProvider, Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider, Provider<HostnameVerifier> hostnameVerifierProvider) {
    this.module = module;
    this.connectionSpecsProvider = connectionSpecsProvider;
    this.trustManagerProvider = trustManagerProvider;
    this.sslSocketFactoryProvider = sslSocketFactoryProvider;
    this.cloverHeaderInterceptorProvider = cloverHeaderInterceptorProvider;
    this.logInterceptorProvider = logInterceptorProvider;
    this.gzipRequestInterceptorProvider = gzipRequestInterceptorProvider;
    this.hostnameVerifierProvider = hostnameVerifierProvider;
  }

  @Override
  public OkHttpClient get() {
    // The providers are resolved left to right in argument order before the module is called. If
    // any of them throws, for example while loading key material, no client is built and the
    // exception propagates.
    return provideOkHttpClient(module, connectionSpecsProvider.get(), trustManagerProvider.get(), sslSocketFactoryProvider.get(), cloverHeaderInterceptorProvider.get(), logInterceptorProvider.get(), gzipRequestInterceptorProvider.get(), hostnameVerifierProvider.get());
  }

  /**
   * Same as the constructor; the argument order matches it one to one, and each provider has a
   * distinct type, so a swap would not compile.
   */
  public static NetworkModule_ProvideOkHttpClientFactory create(NetworkModule module, Provider<List<ConnectionSpec>> connectionSpecsProvider, Provider<X509TrustManager> trustManagerProvider, Provider<SSLSocketFactory> sslSocketFactoryProvider, Provider<CloverHeaderInterceptor> cloverHeaderInterceptorProvider, Provider<LogInterceptor> logInterceptorProvider, Provider<GzipRequestInterceptor> gzipRequestInterceptorProvider, Provider<HostnameVerifier> hostnameVerifierProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(module, connectionSpecsProvider, trustManagerProvider, sslSocketFactoryProvider, cloverHeaderInterceptorProvider, logInterceptorProvider, gzipRequestInterceptorProvider, hostnameVerifierProvider);
  }

  public static OkHttpClient provideOkHttpClient(NetworkModule instance, List<ConnectionSpec> connectionSpecs, X509TrustManager trustManager, SSLSocketFactory sslSocketFactory, CloverHeaderInterceptor cloverHeaderInterceptor, LogInterceptor logInterceptor, GzipRequestInterceptor gzipRequestInterceptor, HostnameVerifier hostnameVerifier) {
    // The module decides how the seven pieces are combined; this method only forwards them and
    // turns a null client into NullPointerException with the given message.
    return Preconditions.checkNotNull(instance.provideOkHttpClient(connectionSpecs, trustManager, sslSocketFactory, cloverHeaderInterceptor, logInterceptor, gzipRequestInterceptor, hostnameVerifier), "Cannot return null from a non-@Nullable @Provides method");
  }
}
