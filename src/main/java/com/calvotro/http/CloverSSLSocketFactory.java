/*
 * TLS socket factory for the Apache HttpClient stack, built from a client key store and a trust
 * store, with strict host-name checks. createSocket limits each new socket to TLSv1.2 with an
 * AES-256-GCM suite when supported, and otherwise to TLSv1 with an AES-256-CBC suite; one
 * device-model check instead enables all supported protocols. connectSocket sets the SNI host name
 * by reflection first. isSecure accepts a connection only if its negotiated suite and protocol
 * match the expected strength.
 */
package com.calvotro.http;

import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.HostNameResolver;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.params.HttpParams;

public class CloverSSLSocketFactory extends SSLSocketFactory {
    private static final String[] STRONG_CIPHERS1 = new String[]{"TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384"};
    private static final String[] STRONG_PROTOS1 = new String[]{"TLSv1.2"};
    private static final String[] STRONG_CIPHERS2 = new String[]{"TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA"};
    private static final String[] STRONG_PROTOS2 = new String[]{"TLSv1"};

    public CloverSSLSocketFactory(KeyStore keyStore, String password, KeyStore trustStore)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super("TLS", keyStore, password, trustStore, null, (HostNameResolver) null);
        setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
    }

    @Override
    public Socket createSocket() throws IOException {
        SSLSocket socket = (SSLSocket) super.createSocket();

        List<String> protos = Arrays.asList(socket.getSupportedProtocols());

        // Clover C100 without SSLv3 support: enable everything it supports
        if ("Clover".equals(Build.MANUFACTURER) && "C100".equals(Build.MODEL) && !protos.contains("SSLv3")) {
            socket.setEnabledProtocols(socket.getSupportedProtocols());
        } else if (protos.contains("TLSv1.2")) {
            // Exactly one protocol is enabled: a socket supporting TLSv1, TLSv1.1 and TLSv1.2 ends
            // up with only TLSv1.2, and one without TLSv1.2 gets only TLSv1.
            socket.setEnabledProtocols(STRONG_PROTOS1);
        } else {
            socket.setEnabledProtocols(STRONG_PROTOS2);
        }

        List<String> suites = Arrays.asList(socket.getSupportedCipherSuites());
        // Only the first entry is checked, since each array holds a single suite; otherwise the
        // CBC suite is enabled without a support check.
        if (suites.contains(STRONG_CIPHERS1[0])) {
            socket.setEnabledCipherSuites(STRONG_CIPHERS1);
        } else {
            socket.setEnabledCipherSuites(STRONG_CIPHERS2);
        }

        return socket;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port,
                               boolean autoClose) throws IOException {
        // Below Android N, injectHostname writes the host into the socket's address before the TLS
        // layer is built on top of it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            injectHostname(socket, host);
        }
        // Layers TLS over the given socket; the parent factory also verifies the host name.
        return super.createSocket(socket, host, port, autoClose);
    }

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        // setHostname is looked up on the runtime socket class; if it is absent or fails, the
        // exception is only logged and the connection goes ahead without SNI.
        if(sock instanceof SSLSocket) {
            try {
                Method setHostnameMethod = sock.getClass().getMethod("setHostname", String.class);
                setHostnameMethod.invoke(sock, host);
                Log.d("clover", "SNI enabled");
            }  catch(Exception e) {
                Log.d("clover", "SNI not usable...", e);
            }
        }
        return super.connectSocket(sock, host, port, localAddress, localPort, params);
    }

    /**
     * Overwrites the private hostName field of the socket's InetAddress through reflection; any
     * failure, such as a missing field or a null address, is logged and ignored.
     */
    private void injectHostname(Socket socket, String host) {
        try {
            Field field = InetAddress.class.getDeclaredField("hostName");
            field.setAccessible(true);
            field.set(socket.getInetAddress(), host);
        } catch (Exception e) {
            Log.d("clover", "injectHostname had exception: " + e.toString());
        }
    }

    @Override
    public boolean isSecure(Socket socket) {
        // Beyond the parent's check, the suite must contain ECDHE_RSA_WITH_AES_256 and the
        // protocol must contain TLSv1; as substring tests these also match TLSv1.2, so TLSv1.2
        // with the GCM suite passes.
        if (super.isSecure(socket)) {
            SSLSession session = ((SSLSocket)socket).getSession();
            if (session.getCipherSuite().contains("ECDHE_RSA_WITH_AES_256") && session.getProtocol().contains("TLSv1")) {
                return true;
            }
            Log.e("clover", "Cipher or protocol not strong enough: " +
                    session.getCipherSuite() + " " + session.getProtocol());
        }
        return false;
    }
}
