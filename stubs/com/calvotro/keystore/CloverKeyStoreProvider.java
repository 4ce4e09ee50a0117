// Stands in for the platform key-store program's java.security provider, which exists only on the device.
package com.calvotro.keystore;

import android.content.Context;

import java.security.GeneralSecurityException;
import java.security.cert.CertificateFactory;

/**
 * The "CloverKeyStore" KeyStore type reads the device key through the platform's key-store
 * provider; here there is no such provider, so installing it fails and callers use their other
 * key sources.
 */
public final class CloverKeyStoreProvider {

  private CloverKeyStoreProvider() { }

  public static void install(Context context, CertificateFactory certificateFactory) throws GeneralSecurityException {
    throw new GeneralSecurityException("no platform key store on this device");
  }
}
