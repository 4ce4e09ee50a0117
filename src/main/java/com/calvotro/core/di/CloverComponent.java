/*
 * Lists what the dependency graph exposes: device info plus the key store, trust store and
 * hostname verifier for TLS.
 */
package com.calvotro.core.di;

import android.content.Context;

import com.calvotro.core.model.CloverInfo;

import java.security.KeyStore;

import javax.net.ssl.HostnameVerifier;

public interface CloverComponent {
  interface Builder {
    Builder context(Context context);
    CloverComponent build();
  }

  CloverInfo cloverInfo();

  KeyStore keyStore();
  KeyStore trustStore();
  HostnameVerifier hostnameVerifier();
}
