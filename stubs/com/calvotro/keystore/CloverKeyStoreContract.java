// Stands in for the platform SDK: the contract of the device's key-store provider.
package com.calvotro.keystore;

import android.net.Uri;

/**
 * call(METHOD_GET_KEY) answers the device's key: its alias, the PKCS#8 private key and its algorithm,
 * and the certificate chain as concatenated DER certificates, leaf first.
 */
public final class CloverKeyStoreContract {
  public static final String AUTHORITY = "com.calvotro.keystore";
  public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
  public static final String METHOD_GET_KEY = "getKey";
  public static final String EXTRA_ALIAS = "alias";
  public static final String EXTRA_PRIVATE_KEY = "privateKey";
  public static final String EXTRA_KEY_ALGORITHM = "keyAlgorithm";
  public static final String EXTRA_CERTIFICATES = "certificates";

  private CloverKeyStoreContract() {
  }
}
