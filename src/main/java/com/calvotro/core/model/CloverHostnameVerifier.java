package com.calvotro.core.model;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * Strict hostname check of the server certificate (subject alternative names, DNS or IP).
 */
public class CloverHostnameVerifier implements HostnameVerifier {

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // Delegates to OkHttp's own verifier, the one OkHttp uses by default.
        return OkHostnameVerifier.INSTANCE.verify(hostname, session);
    }
}
