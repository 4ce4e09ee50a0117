/*
 * Wires an Android Context into a Retrofit client through a chain of Dagger providers. builder()
 * returns the nested Builder, whose build() fills in default module instances, insists on a
 * Context and hands all four modules to the constructor, which calls initialize() to create every
 * provider. Clover identity strings read through CloverModule feed a single cached CloverInfo,
 * which in turn feeds the network base URL, the key store and the header interceptor. Security and
 * network providers combine into a cached OkHttpClient, and retroFit() returns a cached Retrofit
 * built from that client, the base URL, a CallAdapter.Factory and a Converter.Factory over a
 * Jackson ObjectMapper.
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
import com.calvotro.core.di.module.RetrofitModule;
import com.calvotro.core.di.module.RetrofitModule_ProvideJsonConverterFactoryFactory;
import com.calvotro.core.di.module.RetrofitModule_ProvideObjectMapperFactory;
import com.calvotro.core.di.module.RetrofitModule_ProvideRetrofitFactory;
import com.calvotro.core.di.module.RetrofitModule_ProvideRxJava2AdapterFactoryFactory;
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
import com.fasterxml.jackson.databind.ObjectMapper;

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

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class DaggerRetrofitComponent implements RetrofitComponent {

    /**
     * Wraps the Context given to the Builder; every CloverModule provider, plus the key store,
     * trust store and AcceptLanguage providers, reads it.
     */
    private Provider<Context> contextProvider;

    private Provider<String> provideDeviceIdProvider;

    private Provider<String> provideMerchantIdProvider;

    private Provider<String> provideSerialProvider;

    private Provider<String> provideTokenProvider;

    private Provider<String> provideUserAgentProvider;

    /**
     * Base URL read from CloverConfig by CloverModule; it only feeds CloverInfo, while Retrofit is
     * given provideBaseURLProvider2.
     */
    private Provider<String> provideBaseURLProvider;

    private Provider<String> provideActiveEmployeeIdProvider;

    /**
     * Cached through DoubleCheck, so one CloverInfo per component is shared by the network base
     * URL, the key store and the header interceptor.
     */
    private Provider<CloverInfo> cloverInfoProvider;

    /**
     * Network-side base URL derived from the cached CloverInfo; this is the one handed to
     * Retrofit.
     */
    private Provider<String> provideBaseURLProvider2;

    private Provider<List<ConnectionSpec>> provideConnectionSpecProvider;

    private Provider<KeyStore> provideKeyStoreProvider;

    private Provider<KeyManagerFactory> provideKeyManagerFactoryProvider;

    private Provider<KeyStore> provideTrustStoreProvider;

    private Provider<X509TrustManager> provideTrustManagerProvider;

    private Provider<SSLSocketFactory> provideSSLSocketFactoryProvider;

    private Provider<AcceptLanguage> acceptLanguageProvider;

    private Provider<CloverHeaderInterceptor> cloverHeaderInterceptorProvider;

    private Provider<LogInterceptor> provideLogInterceptorProvider;

    private Provider<GzipRequestInterceptor> provideGzipRequestInterceptorProvider;

    private Provider<HostnameVerifier> hostnameVerifierProvider;

    private Provider<OkHttpClient> provideOkHttpClientProvider;

    private Provider<CallAdapter.Factory> provideRxJava2AdapterFactoryProvider;

    private Provider<ObjectMapper> provideObjectMapperProvider;

    private Provider<Converter.Factory> provideJsonConverterFactoryProvider;

    private Provider<Retrofit> provideRetrofitProvider;

    /**
     * Private so components come only from Builder.build(); it stores the network module and then
     * builds all providers.
     */
    private DaggerRetrofitComponent(
            final RetrofitModule retrofitModuleParam,
            final NetworkModule networkModuleParam,
            final SecurityModule securityModuleParam,
            final CloverModule cloverModuleParam,
            final Context contextParam) {
        this.networkModule = networkModuleParam;
        initialize(
                retrofitModuleParam,
                networkModuleParam,
                securityModuleParam,
                cloverModuleParam,
                contextParam
        );
    }

    /**
     * Entry point: set the Context with context(), then call build().
     */
    public static RetrofitComponent.Builder builder() {
        return new Builder();
    }

    /**
     * Assigns providers in dependency order: each factory captures the provider fields it is given
     * at that moment, so moving an assignment below a line that passes its field would hand that
     * factory a null provider.
     */
    private void initialize(
            final RetrofitModule retrofitModuleParam,
            final NetworkModule networkModuleParam,
            final SecurityModule securityModuleParam,
            final CloverModule cloverModuleParam,
            final Context contextParam) {

        this.contextProvider = InstanceFactory.create(contextParam);
        // The Clover string providers are not wrapped in DoubleCheck, so each get() calls the
        // CloverModule method again and repeats its settings read, config read or employee query.
        this.provideDeviceIdProvider =
                CloverModule_ProvideDeviceIdFactory.create(cloverModuleParam, this.contextProvider);
        this.provideMerchantIdProvider =
                CloverModule_ProvideMerchantIdFactory.create(cloverModuleParam,
                        this.contextProvider);
        this.provideSerialProvider =
                CloverModule_ProvideSerialFactory.create(cloverModuleParam, this.contextProvider);
        this.provideTokenProvider =
                CloverModule_ProvideTokenFactory.create(cloverModuleParam, this.contextProvider);
        this.provideUserAgentProvider =
                CloverModule_ProvideUserAgentFactory.create(cloverModuleParam,
                        this.contextProvider);
        this.provideBaseURLProvider =
                CloverModule_ProvideBaseURLFactory.create(cloverModuleParam, this.contextProvider);
        this.provideActiveEmployeeIdProvider =
                CloverModule_ProvideActiveEmployeeIdFactory
                        .create(cloverModuleParam, this.contextProvider);

        // DoubleCheck caches the first CloverInfo built from the seven string providers and
        // returns it on every later get().
        this.cloverInfoProvider =
                DoubleCheck.provider(CloverInfo_Factory.create(
                        this.provideDeviceIdProvider,
                        this.provideMerchantIdProvider,
                        this.provideSerialProvider,
                        this.provideTokenProvider,
                        this.provideUserAgentProvider,
                        this.provideBaseURLProvider,
                        this.provideActiveEmployeeIdProvider));

        this.provideBaseURLProvider2 =
                NetworkModule_ProvideBaseURLFactory.create(networkModuleParam,
                        this.cloverInfoProvider);
        this.provideConnectionSpecProvider =
                NetworkModule_ProvideConnectionSpecFactory.create(networkModuleParam);
        this.provideKeyStoreProvider =
                SecurityModule_ProvideKeyStoreFactory.create(securityModuleParam,
                        this.cloverInfoProvider,
                        this.contextProvider);
        this.provideKeyManagerFactoryProvider =
                NetworkModule_ProvideKeyManagerFactoryFactory.create(networkModuleParam,
                        this.provideKeyStoreProvider);
        this.provideTrustStoreProvider =
                SecurityModule_ProvideTrustStoreFactory.create(securityModuleParam,
                        this.contextProvider);
        // Only the trust manager is cached on the security side, so the same X509TrustManager
        // instance goes to both the SSL socket factory and the OkHttpClient provider.
        this.provideTrustManagerProvider =
                DoubleCheck.provider(
                        NetworkModule_ProvideTrustManagerFactory
                                .create(networkModuleParam,
                                        this.provideTrustStoreProvider));
        this.provideSSLSocketFactoryProvider =
                NetworkModule_ProvideSSLSocketFactoryFactory.create(networkModuleParam,
                        this.provideKeyManagerFactoryProvider,
                        this.provideTrustManagerProvider);
        this.acceptLanguageProvider = AcceptLanguage_Factory.create(this.contextProvider);
        // Combines the shared CloverInfo with the Context-based AcceptLanguage provider.
        this.cloverHeaderInterceptorProvider =
                CloverHeaderInterceptor_Factory.create(this.cloverInfoProvider,
                        this.acceptLanguageProvider);
        this.provideLogInterceptorProvider =
                NetworkModule_ProvideLogInterceptorFactory.create(networkModuleParam);
        this.provideGzipRequestInterceptorProvider =
                NetworkModule_ProvideGzipRequestInterceptorFactory
                        .create(networkModuleParam);
        this.hostnameVerifierProvider =
                SecurityModule_HostnameVerifierFactory.create(securityModuleParam);
        // DoubleCheck keeps one OkHttpClient per component; the unwrapped key store, key manager,
        // SSL socket factory, connection spec, interceptor and hostname verifier providers are
        // reached only through here, so they are not asked again once the client exists.
        this.provideOkHttpClientProvider = DoubleCheck.provider(NetworkModule_ProvideOkHttpClientFactory
                .create(networkModuleParam,
                        this.provideConnectionSpecProvider,
                        this.provideTrustManagerProvider,
                        this.provideSSLSocketFactoryProvider,
                        this.cloverHeaderInterceptorProvider,
                        this.provideLogInterceptorProvider,
                        this.provideGzipRequestInterceptorProvider,
                        this.hostnameVerifierProvider));
        this.provideRxJava2AdapterFactoryProvider = RetrofitModule_ProvideRxJava2AdapterFactoryFactory.create(retrofitModuleParam);
        this.provideObjectMapperProvider = RetrofitModule_ProvideObjectMapperFactory
                .create(retrofitModuleParam);
        // The ObjectMapper provider is used only here, by the converter factory.
        this.provideJsonConverterFactoryProvider = RetrofitModule_ProvideJsonConverterFactoryFactory
                .create(retrofitModuleParam,
                        this.provideObjectMapperProvider);

        // Assigned last because it needs both the CloverInfo-derived base URL and the cached
        // client; retroFit() reads only this provider.
        this.provideRetrofitProvider = DoubleCheck.provider(RetrofitModule_ProvideRetrofitFactory
                .create(retrofitModuleParam,
                        this.provideBaseURLProvider2,
                        this.provideOkHttpClientProvider,
                        this.provideRxJava2AdapterFactoryProvider,
                        this.provideJsonConverterFactoryProvider));
    }

    /**
     * The first call builds the Retrofit, and through it the client and CloverInfo, via their
     * providers; later calls return the cached Retrofit without touching them.
     */
    @Override
    public Retrofit retroFit() {
        return provideRetrofitProvider.get();
    }

    /**
     * Collects the Context for build(); the module fields have no setters, so the first build()
     * creates a default instance of each module, and a second build() on the same builder reuses
     * those instances.
     */
    private static final class Builder implements RetrofitComponent.Builder {
        private RetrofitModule retrofitModule;

        private NetworkModule networkModule;

        private SecurityModule securityModule;

        private CloverModule cloverModule;

        private Context context;

        /**
         * Rejects a null Context at once through Preconditions.checkNotNull rather than waiting
         * for build().
         */
        @Override
        public Builder context(final Context contextParam) {
            this.context = Preconditions.checkNotNull(contextParam);
            return this;
        }

        @Override
        public RetrofitComponent build() {
            if (retrofitModule == null) {
                this.retrofitModule = new RetrofitModule();
            }
            if (networkModule == null) {
                this.networkModule = new NetworkModule();
            }
            if (securityModule == null) {
                this.securityModule = new SecurityModule();
            }
            if (cloverModule == null) {
                this.cloverModule = new CloverModule();
            }
            // Throws IllegalStateException when context() was never called; this check runs after
            // the default modules are created.
            Preconditions.checkBuilderRequirement(context, Context.class);
            return new DaggerRetrofitComponent(
                    retrofitModule,
                    networkModule,
                    securityModule,
                    cloverModule,
                    context);
        }
    }
    private final NetworkModule networkModule;
}
