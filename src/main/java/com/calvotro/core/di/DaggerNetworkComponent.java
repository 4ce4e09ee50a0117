/*
 * Builds, once per component, the object graph behind an HTTPS OkHttpClient, and hands out that
 * client and a base URL. The Context flows into a trust store and trust manager, and into seven
 * string providers that feed a shared device-info object. That object feeds a key store, a key
 * manager factory and an SSL socket factory, and also feeds the header interceptor alongside the
 * accept-language provider. The trust manager, the info object and the client are wrapped in
 * DoubleCheck, so each is built lazily on first use and then reused. Nothing is built when the
 * component is created; the first okHttpClient() or baseURL() call pulls the chain it needs.
 */
package com.calvotro.core.di;

import android.content.Context;

import com.calvotro.core.AcceptLanguage;
import com.calvotro.core.AcceptLanguage_Factory;
import com.calvotro.core.di.module.CloverModule;
import com.calvotro.core.di.module.CloverModule_ProvideActiveEmployeeIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideBaseURLFactory;
import com.calvotro.core.di.module.CloverModule_ProvideDeviceIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideMerchantIdFactory;
import com.calvotro.core.di.module.CloverModule_ProvideSerialFactory;
import com.calvotro.core.di.module.CloverModule_ProvideTokenFactory;
import com.calvotro.core.di.module.CloverModule_ProvideUserAgentFactory;
import com.calvotro.core.di.module.NetworkModule;
import com.calvotro.core.di.module.NetworkModule_ProvideBaseURLFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideConnectionSpecFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideGzipRequestInterceptorFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideKeyManagerFactoryFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideLogInterceptorFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideOkHttpClientFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideSSLSocketFactoryFactory;
import com.calvotro.core.di.module.NetworkModule_ProvideTrustManagerFactory;
import com.calvotro.core.di.module.SecurityModule;
import com.calvotro.core.di.module.SecurityModule_HostnameVerifierFactory;
import com.calvotro.core.di.module.SecurityModule_ProvideKeyStoreFactory;
import com.calvotro.core.di.module.SecurityModule_ProvideTrustStoreFactory;
import com.calvotro.core.interceptor.CloverHeaderInterceptor;
import com.calvotro.core.interceptor.CloverHeaderInterceptor_Factory;
import com.calvotro.core.interceptor.GzipRequestInterceptor;
import com.calvotro.core.interceptor.LogInterceptor;
import com.calvotro.core.model.CloverInfo;
import com.calvotro.core.model.CloverInfo_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.security.KeyStore;
import java.util.List;

import javax.inject.Provider;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;

public final class DaggerNetworkComponent implements NetworkComponent {
  /**
   * Wraps the single Context given to the builder; every get returns that same instance.
   */
  private Provider<Context> contextProvider;

  private Provider<KeyStore> provideTrustStoreProvider;

  private Provider<X509TrustManager> provideTrustManagerProvider;

  private Provider<List<ConnectionSpec>> provideConnectionSpecProvider;

  private Provider<String> provideDeviceIdProvider;

  private Provider<String> provideMerchantIdProvider;

  private Provider<String> provideSerialProvider;

  private Provider<String> provideTokenProvider;

  private Provider<String> provideUserAgentProvider;

  private Provider<String> provideBaseURLProvider;

  private Provider<String> provideActiveEmployeeIdProvider;

  private Provider<CloverInfo> cloverInfoProvider;

  private Provider<KeyStore> provideKeyStoreProvider;

  private Provider<KeyManagerFactory> provideKeyManagerFactoryProvider;

  private Provider<SSLSocketFactory> provideSSLSocketFactoryProvider;

  private Provider<AcceptLanguage> acceptLanguageProvider;

  private Provider<CloverHeaderInterceptor> cloverHeaderInterceptorProvider;

  private Provider<LogInterceptor> provideLogInterceptorProvider;

  private Provider<GzipRequestInterceptor> provideGzipRequestInterceptorProvider;

  private Provider<HostnameVerifier> hostnameVerifierProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  /**
   * Kept as a field only because baseURL() calls the module's base-URL method directly on each
   * call instead of going through a provider.
   */
  private final NetworkModule networkModule;

  /**
   * Reached only through Builder.build, which has already checked that the context is set.
   */
  private DaggerNetworkComponent(
      NetworkModule networkModuleParam,
      SecurityModule securityModuleParam,
      CloverModule cloverModuleParam,
      Context contextParam) {
    this.networkModule = networkModuleParam;
    initialize(networkModuleParam, securityModuleParam, cloverModuleParam, contextParam);
  }

  public static NetworkComponent.Builder builder() {
    return new Builder();
  }

  /**
   * Order matters: each factory receives the provider objects at create time, so a provider must
   * be assigned before any later factory takes it. Moving a line up would pass a still-null field,
   * and the failure would show only when the graph is first used.
   */
  private void initialize(
      final NetworkModule networkModuleParam,
      final SecurityModule securityModuleParam,
      final CloverModule cloverModuleParam,
      final Context contextParam) {
    this.provideConnectionSpecProvider =
        NetworkModule_ProvideConnectionSpecFactory.create(networkModuleParam);
    this.contextProvider = InstanceFactory.create(contextParam);
    this.provideTrustStoreProvider =
        SecurityModule_ProvideTrustStoreFactory.create(securityModuleParam, contextProvider);
    // Cached, so the trust store is read at most once; the same trust manager goes to both the
    // socket factory and the client.
    this.provideTrustManagerProvider =
        DoubleCheck.provider(
            NetworkModule_ProvideTrustManagerFactory.create(
                networkModuleParam, provideTrustStoreProvider));
    // These seven string providers are not cached, but their only consumer is the cached info
    // object, so each is queried once when that object is first built.
    this.provideDeviceIdProvider =
        CloverModule_ProvideDeviceIdFactory.create(cloverModuleParam, contextProvider);
    this.provideMerchantIdProvider =
        CloverModule_ProvideMerchantIdFactory.create(cloverModuleParam, contextProvider);
    this.provideSerialProvider =
        CloverModule_ProvideSerialFactory.create(cloverModuleParam, contextProvider);
    this.provideTokenProvider =
        CloverModule_ProvideTokenFactory.create(cloverModuleParam, contextProvider);
    this.provideUserAgentProvider =
        CloverModule_ProvideUserAgentFactory.create(cloverModuleParam, contextProvider);
    this.provideBaseURLProvider =
        CloverModule_ProvideBaseURLFactory.create(cloverModuleParam, contextProvider);
    this.provideActiveEmployeeIdProvider =
        CloverModule_ProvideActiveEmployeeIdFactory.create(cloverModuleParam, contextProvider);
    // One shared instance per component, used by the key store, the header interceptor and every
    // baseURL() call.
    this.cloverInfoProvider =
        DoubleCheck.provider(
            CloverInfo_Factory.create(
                provideDeviceIdProvider,
                provideMerchantIdProvider,
                provideSerialProvider,
                provideTokenProvider,
                provideUserAgentProvider,
                provideBaseURLProvider,
                provideActiveEmployeeIdProvider));
    // The key store, key manager factory and socket factory are not cached themselves; only the
    // cached client consumes them, so each is built once along with it.
    this.provideKeyStoreProvider =
        SecurityModule_ProvideKeyStoreFactory.create(
            securityModuleParam, cloverInfoProvider, contextProvider);
    this.provideKeyManagerFactoryProvider =
        NetworkModule_ProvideKeyManagerFactoryFactory.create(
            networkModuleParam, provideKeyStoreProvider);
    this.provideSSLSocketFactoryProvider =
        NetworkModule_ProvideSSLSocketFactoryFactory.create(
            networkModuleParam, provideKeyManagerFactoryProvider, provideTrustManagerProvider);
    // The accept-language provider and the header interceptor are likewise consumed only by the
    // client factory.
    this.acceptLanguageProvider = AcceptLanguage_Factory.create(contextProvider);
    this.cloverHeaderInterceptorProvider =
        CloverHeaderInterceptor_Factory.create(cloverInfoProvider, acceptLanguageProvider);
    this.provideLogInterceptorProvider = NetworkModule_ProvideLogInterceptorFactory.create(networkModuleParam);
    this.provideGzipRequestInterceptorProvider =
        NetworkModule_ProvideGzipRequestInterceptorFactory.create(networkModuleParam);
    this.hostnameVerifierProvider = SecurityModule_HostnameVerifierFactory.create(securityModuleParam);
    // Cached: the first okHttpClient() call builds the whole chain above, and later calls return
    // the same client.
    this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory.create(
                    networkModuleParam,
                    provideConnectionSpecProvider,
                    provideTrustManagerProvider,
                    provideSSLSocketFactoryProvider,
                    cloverHeaderInterceptorProvider,
                    provideLogInterceptorProvider,
                    provideGzipRequestInterceptorProvider,
                    hostnameVerifierProvider));
  }

  @Override
  public OkHttpClient okHttpClient() {
    return provideOkHttpClientProvider.get();
  }

  @Override
  public String baseURL() {
    // Not cached: the module method runs on every call, but it always receives the same cached
    // info object.
    return NetworkModule_ProvideBaseURLFactory.provideBaseURL(networkModule, cloverInfoProvider.get());
  }

  /**
   * Exposes only a context setter, so build always creates each module with its no-argument
   * constructor.
   */
  private static final class Builder implements NetworkComponent.Builder {
    private NetworkModule networkModule;

    private SecurityModule securityModule;

    private CloverModule cloverModule;

    private Context context;

    @Override
    public DaggerNetworkComponent.Builder context(Context context) {
      // Fails at once with a NullPointerException on a null context, instead of later during graph
      // construction.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public NetworkComponent build() {
      if (networkModule == null) {
        networkModule = new NetworkModule();
      }
      if (securityModule == null) {
        securityModule = new SecurityModule();
      }
      if (cloverModule == null) {
        cloverModule = new CloverModule();
      }
      // Throws IllegalStateException if context() was never called. Calling build again gives a
      // new component with its own cached instances but the same module objects.
      Preconditions.checkBuilderRequirement(context, Context.class);
      return new DaggerNetworkComponent(networkModule, securityModule, cloverModule, context);
    }
  }
}
