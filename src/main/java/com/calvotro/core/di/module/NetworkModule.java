/*
 * Supplies the parts of one OkHttpClient. A key manager factory from the device key store and an
 * X509 trust manager from a server trust store feed an SSLContext. Its socket factory, the same
 * trust manager, the connection specs, a hostname verifier and three interceptors go into
 * provideOkHttpClient. Setup failures from the security providers surface as IllegalStateException
 * instead of checked exceptions. The methods keep no state, and each call makes new objects.
 */
package com.calvotro.core.di.module;

import com.calvotro.core.interceptor.CloverHeaderInterceptor;
import com.calvotro.core.interceptor.GzipRequestInterceptor;
import com.calvotro.core.interceptor.LogInterceptor;
import com.calvotro.core.model.CloverInfo;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.TlsVersion;

/**
 * Supplies the HTTP client: the base URL, TLS (client key store, server trust store, protocol and
 * cipher suite) and the interceptors.
 */
public class NetworkModule {

    public String provideBaseURL(CloverInfo cloverInfo) {
        return cloverInfo.getUrl();
    }

    /**
     * TLS 1.2 with ECDHE-RSA AES-256-GCM only.
     */
    public List<ConnectionSpec> provideConnectionSpec() {
        // MODERN_TLS is only a starting point, because tlsVersions and cipherSuites replace its
        // lists. A server offering neither TLS 1.2 nor this one suite fails the handshake. With no
        // CLEARTEXT spec in the list, OkHttp refuses plain http URLs.
        return Collections.singletonList(new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                .tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384)
                .build());
    }

    public KeyManagerFactory provideKeyManagerFactory(KeyStore keyStore) {
        try {
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            // The key store is read with a null password. Any GeneralSecurityException from
            // getInstance or init is wrapped below.
            keyManagerFactory.init(keyStore, null);
            return keyManagerFactory;
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to use the device key store", e);
        }
    }

    public X509TrustManager provideTrustManager(KeyStore trustStore) {
        try {
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Only certificates in trustStore are trusted. A null store makes the factory fall
            // back to the platform's default CAs.
            trustManagerFactory.init(trustStore);
            // The returned manager is used twice: inside the SSLContext and again beside its
            // socket factory in provideOkHttpClient. Both uses should take the result of this one
            // call.
            for (TrustManager trustManager : trustManagerFactory.getTrustManagers()) {
                if (trustManager instanceof X509TrustManager) {
                    return (X509TrustManager) trustManager;
                }
            }
            throw new IllegalStateException("No X509TrustManager for the server trust store");
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to use the server trust store", e);
        }
    }

    public SSLSocketFactory provideSSLSocketFactory(KeyManagerFactory keyManagerFactory, X509TrustManager trustManager) {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // A null SecureRandom lets the platform choose its default source of randomness.
            sslContext.init(keyManagerFactory.getKeyManagers(), new TrustManager[] { trustManager }, null);
            return sslContext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException("Unable to set up TLS", e);
        }
    }

    public LogInterceptor provideLogInterceptor() {
        return new LogInterceptor();
    }

    public GzipRequestInterceptor provideGzipRequestInterceptor() {
        return new GzipRequestInterceptor();
    }

    /**
     * Headers are added first, then the body is compressed, and the log sees the request as sent.
     */
    public OkHttpClient provideOkHttpClient(List<ConnectionSpec> connectionSpecs, X509TrustManager trustManager,
                                            SSLSocketFactory sslSocketFactory, CloverHeaderInterceptor cloverHeaderInterceptor,
                                            LogInterceptor logInterceptor, GzipRequestInterceptor gzipRequestInterceptor,
                                            HostnameVerifier hostnameVerifier) {
        // Application interceptors run in the order added. Moving the log before gzip would make
        // it show uncompressed bodies, and compressing before the header interceptor would change
        // what it sees.
        return new OkHttpClient.Builder()
                .connectionSpecs(connectionSpecs)
                .sslSocketFactory(sslSocketFactory, trustManager)
                .hostnameVerifier(hostnameVerifier)
                .addInterceptor(cloverHeaderInterceptor)
                .addInterceptor(gzipRequestInterceptor)
                .addInterceptor(logInterceptor)
                .build();
    }
}
