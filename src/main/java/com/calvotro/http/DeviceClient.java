/*
 * Process-wide static helper giving HTTP clients a device identity: it caches the device id,
 * merchant id and auth token, and builds one TLS socket factory from a client key store and a
 * server trust store. Identity values come from CloverSettings, or from the engine content
 * provider when those are empty. The client key store is tried from four sources in order, each
 * accepted only after testKeyStore signs and verifies with a key, and an empty PKCS12 store is the
 * last resort. getSocketFactory must run first for the no-argument getters, since it stores the
 * context they use.
 */
package com.calvotro.http;

import android.annotation.TargetApi;
import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;
import com.calvotro.keystore.CloverKeyStoreContract;
import com.calvotro.keystore.CloverKeyStoreProvider;
import com.calvotro.settings.CloverSettings;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Iterator;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class DeviceClient {
    /** id of this device */
    private static String sDeviceId;
    /** merchant id assigned to this device */
    private static String sMerchantId;
    /** auth token assigned to this device */
    private static String sAuthToken;
    /** context hanging around to be able to lookup above stuff later */
    private static Context sContext;
    /** engine content provider queried for device data and key material */
    private static final Uri ENGINE_CONTENT_URI = Uri.parse("content://com.calvotro.lockscreen");
    /** the socket factory */
    private static SSLSocketFactory sSocketFactory;
    /** did this device find a CloverKeystore in a content provider? */
    private static Boolean sFoundCloverKeyStore;
    /** whether the keystore sanity check has already passed */
    private static Boolean sKeyStoreTestPassed;

    /**
     * Read once at class load from the build manufacturer; the AndroidKeyStore source is tried
     * only when it is true.
     */
    private static final boolean IS_CLOVER = "Clover".equals(Build.MANUFACTURER);


    /**
     * Returns the socket factory which handles providing the certs for SSL
     * authentication, using the server trust store built from the given config.
     * @param config config holding the server CA certs
     * @param context a context to get the content providers via
     * @return a socket factory, or null if no client keystore could be loaded
     * @deprecated call getSocketFactory(Context, KeyStore) instead
     */
    @Deprecated
    public static SSLSocketFactory getSocketFactory(CloverConfig config, Context context) {
      KeyStore trustStore = getServerTrustStore(config);
      return getSocketFactory(context, trustStore);
    }

    /**
     * Returns the socket factory which handles providing the certs for SSL
     * authentication. The client keystore is taken from the clover keystore
     * content provider, then the AndroidKeyStore, then key material stored in
     * cloversettings, then the engine's keystore.
     * @param context a context to get the content provider via
     * @param serverTrustStore a keystore containing the server's CA cert
     * @return a socket factory that can use keystore content provider
     */
    public static SSLSocketFactory getSocketFactory(Context context, KeyStore serverTrustStore) {
        // Built once and then reused: later calls return the cached factory and ignore their
        // context and trust store. If the client key store is null, or the constructor throws (the
        // trace is printed), null is returned and the next call tries again.
        if (sSocketFactory == null) {
            // The application context is kept rather than the caller's, so the no-argument getters
            // can use it after the caller is gone.
            sContext = context.getApplicationContext();
            KeyStore clientKeyStore = loadKeyStore(context);
            if (clientKeyStore == null) return null;
            try {
                sSocketFactory = new CloverSSLSocketFactory(clientKeyStore, null, serverTrustStore);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sSocketFactory;
    }

    /**
     * Builds an in-memory PKCS12 trust store with the server CA under alias cloverca and, if
     * present, the second CA under cloverca2. It returns null when the config lacks the first cert
     * or any step throws, so a partly built store is never returned.
     */
    public static KeyStore getServerTrustStore(CloverConfig config) {
        KeyStore trustStore = null;
        if (config.has(C.cert.ca_server)) {
            try {
                Certificate caCert = config.get(C.cert.ca_server);
                trustStore = KeyStore.getInstance("PKCS12");
                // load(null, null) initializes an empty store, which setEntry needs.
                trustStore.load(null, null);
                trustStore.setEntry("cloverca", new KeyStore.TrustedCertificateEntry(caCert), null);
                if (config.has(C.cert.ca_server_sha256)) {
                    caCert = config.get(C.cert.ca_server_sha256);
                    trustStore.setEntry("cloverca2", new KeyStore.TrustedCertificateEntry(caCert), null);
                }
            } catch (Exception e) {
                e.printStackTrace();
                trustStore = null;
            }
        }
        return trustStore;
    }

    /**
     * Lazy lookup: CloverSettings first, then the engine provider's get call. A null or empty
     * result is not cached, so the next call looks again. An IllegalArgumentException from call,
     * raised when the provider is missing, is logged and leaves the result null.
     */
    public static String getDeviceId(Context context) {
        if (TextUtils.isEmpty(sDeviceId)) {
            sDeviceId = CloverSettings.Merchant.getString(context.getContentResolver(), "device_id");
            if (TextUtils.isEmpty(sDeviceId)) {
                try {
                    Bundle bundle = context.getContentResolver().call(ENGINE_CONTENT_URI, "get", "deviceId", null);
                    if (bundle != null) {
                        sDeviceId = bundle.getString("deviceId");
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("clover", ENGINE_CONTENT_URI + " not available");
                }
            }
        }
        return sDeviceId;
    }

    /**
     * Same lookup as getDeviceId, using merchant_id and the merchantId key.
     */
    public static String getMerchantId(Context context) {
        if (TextUtils.isEmpty(sMerchantId)) {
            sMerchantId = CloverSettings.Merchant.getString(context.getContentResolver(), "merchant_id");
            if (TextUtils.isEmpty(sMerchantId)) {
                try {
                    Bundle bundle = context.getContentResolver().call(ENGINE_CONTENT_URI, "get", "merchantId", null);
                    if (bundle != null) {
                        sMerchantId = bundle.getString("merchantId");
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("clover", ENGINE_CONTENT_URI + " not available");
                }
            }
        }
        return sMerchantId;
    }

    /**
     * Same lookup as getDeviceId, using auth_token and the token key.
     */
    protected static String getToken(Context context) {
        if (TextUtils.isEmpty(sAuthToken)) {
            sAuthToken = CloverSettings.Merchant.getString(context.getContentResolver(), "auth_token");
            if (TextUtils.isEmpty(sAuthToken)) {
                try {
                    Bundle bundle = context.getContentResolver().call(ENGINE_CONTENT_URI, "get", "token", null);
                    if (bundle != null) {
                        sAuthToken = bundle.getString("token");
                    }
                } catch (IllegalArgumentException e) {
                    Log.d("clover", ENGINE_CONTENT_URI + " not available");
                }
            }
        }
        return sAuthToken;
    }

    /**
     * These return null until getSocketFactory has stored a context; after that they delegate to
     * the cached lookups above.
     */
    protected static String getDeviceId() {
        return sContext != null ? getDeviceId(sContext) : null;
    }

    protected static String getMerchantId() {
        return sContext != null ? getMerchantId(sContext) : null;
    }

    protected static String getToken() {
        return sContext != null ? getToken(sContext) : null;
    }

    /**
     * The first non-null store wins in this fixed order. The fallback is a fresh PKCS12 instance
     * holding no keys; if even getInstance fails, null is returned and getSocketFactory then
     * returns null too.
     */
    public static KeyStore loadKeyStore(Context context) {
        KeyStore clientKeyStore = loadCloverKeyStore(context);
        if (clientKeyStore == null) clientKeyStore = loadAndroidKeyStore(context);
        if (clientKeyStore == null) clientKeyStore = loadCloverSettingsKeyStore(context);
        if (clientKeyStore == null) clientKeyStore = loadEngineKeyStore(context);
        if (clientKeyStore == null) {
            try {
                Log.e("clover", "DeviceClient is using empty KeyStore!!!");
                clientKeyStore = KeyStore.getInstance("PKCS12");
            } catch (Exception e) {
                Log.e("clover", "DevceClient is using null KeyStore!!!", e);
            }
        }
        return clientKeyStore;
    }

    /**
     * The provider probe runs once per process: sFoundCloverKeyStore is null before it and then
     * stays true or false, so a provider that appears later is not used. The provider client is
     * released in finally whether CloverKeyStoreProvider.install succeeds or throws.
     */
    private static KeyStore loadCloverKeyStore(Context context) {
      KeyStore clientKeyStore = null;
      // check if Clover Keystore content provider exists
      if (sFoundCloverKeyStore == null) {
        ContentProviderClient cpc = context.getContentResolver().acquireContentProviderClient(CloverKeyStoreContract.CONTENT_URI);
        if (cpc != null) {
          try {
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
            CloverKeyStoreProvider.install(context, certFactory);
            sFoundCloverKeyStore = true;
          } catch (Exception e) {
            sFoundCloverKeyStore = false;
            Log.e("clover", "Unable to install CloverKeyStoreProvider!!!", e);
          } finally {
            cpc.release();
          }
        } else sFoundCloverKeyStore = false;
      }
      if (sFoundCloverKeyStore) {
        try {
          clientKeyStore = KeyStore.getInstance("CloverKeyStore");
          clientKeyStore.load(null, null);
          // The store is used only if it holds device_auth and passes testKeyStore; a thrown test
          // failure lands in the catch and yields null.
          if (clientKeyStore.containsAlias("device_auth")) {
            testKeyStore(clientKeyStore);
            Log.d("clover", "DeviceClient is using CloverKeyStore");
          } else {
            Log.w("clover", "CloverKeyStore missing alias!!!");
            clientKeyStore = null;
          }
        } catch (Exception e) {
          Log.e("clover", "Failed to load CloverKeyStore!!!", e);
          clientKeyStore = null;
        }
      }
      return clientKeyStore;
    }

    /**
     * Reads a PKCS12 blob and its password from the engine provider's keyStore call. On success it
     * also replaces the cached device id and auth token with the bundle's values, even null ones.
     * Any failure, including a failed key test, is logged and gives null.
     */
    private static KeyStore loadEngineKeyStore(Context context) {
      try {
        Bundle b = null;
        try {
          b = context.getContentResolver().call(ENGINE_CONTENT_URI, "get", "keyStore", null);
        } catch (IllegalArgumentException e) {
          Log.d("clover", ENGINE_CONTENT_URI + " not available");
        }
        if (b != null) {
          byte[] keyStoreData = b.getByteArray("data");
          char[] keyStorePassword = b.getCharArray("password");
          String deviceId = b.getString("deviceId");
          String authToken = b.getString("token");

          if (keyStoreData != null && keyStorePassword != null) {
            KeyStore keystore = KeyStore.getInstance("PKCS12");
            KeyStore.PasswordProtection param = new KeyStore.PasswordProtection(keyStorePassword);
            keystore.load(new ByteArrayInputStream(keyStoreData),  param.getPassword());
            testKeyStore(keystore);
            sDeviceId = deviceId;
            sAuthToken = authToken;
            Log.d("clover", "DeviceClient is using engine KeyStore");
            return keystore;
          }
        }
      } catch (Exception e) {
        Log.w("clover", e);
      }
      return null;
    }

    /**
     * Key material kept as a Base64 PKCS12 string in CloverSettings, with the device id as its
     * password; getDeviceId may itself call the engine provider. Both values must be non-empty,
     * otherwise null is returned without trying.
     */
    private static KeyStore loadCloverSettingsKeyStore(Context context) {
      try {
        String certificateData = CloverSettings.Merchant.getString(context.getContentResolver(), "device_pkcs12_data");
        String deviceId = getDeviceId(context);
        if (!TextUtils.isEmpty(certificateData) && !TextUtils.isEmpty(deviceId)) {
          KeyStore keystore = KeyStore.getInstance("PKCS12");
          byte[] keyStoreData = Base64.decode(certificateData, Base64.DEFAULT);
          char[] keyStorePassword = deviceId.toCharArray();
          KeyStore.PasswordProtection param = new KeyStore.PasswordProtection(keyStorePassword);
          keystore.load(new ByteArrayInputStream(keyStoreData), param.getPassword());
          testKeyStore(keystore);
          Log.d("clover", "DeviceClient is using CloverSettings KeyStore");
          return keystore;
        }
      } catch (Exception e) {
        Log.w("clover", e);
      }
      return null;
    }

  /**
   * Tried only when IS_CLOVER is true and CloverSettings has device_cn. The alias is that value
   * with hyphens removed, so ab-12-cd looks up ab12cd. Any exception, including one from a
   * repair's deleteEntry, gives null.
   */
  private static KeyStore loadAndroidKeyStore(Context context) {
    KeyStore clientKeyStore = null;
    if (IS_CLOVER) {
      try {
        String dn = CloverSettings.Merchant.getString(context.getContentResolver(), "device_cn");
        if (!TextUtils.isEmpty(dn)) {
          final String alias = dn.replace("-", "");

          clientKeyStore = KeyStore.getInstance("AndroidKeyStore");
          clientKeyStore.load(null);

          boolean validated = validateAndroidKeyStore(context, clientKeyStore, alias, true);
          if (validated) {
            testKeyStore(clientKeyStore);
            Log.d("clover", "DeviceClient is using AndroidKeyStore");
          } else {
            Log.w("clover", "AndroidKeyStore is missing certs or key");
            clientKeyStore = null;
          }
        } else {
          Log.w("clover", "Failed to get device_cn from CloverSettings, expected on Goldleaf");
        }
      } catch (Exception e) {
        Log.w("clover", e);
        clientKeyStore = null;
      }
    }
    return clientKeyStore;
  }

  // Checks the key and cert chain under the alias; on failure, deletes the alias and checks once more
  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static boolean validateAndroidKeyStore(Context context, KeyStore keystore, String alias, boolean repair) throws KeyStoreException {
    boolean validated = false;
    try {
      // Unlock the keystore if the alias is missing
      if (!keystore.containsAlias(alias)) CloverSettings.Merchant.keyStoreUnlock(context.getContentResolver());

      // If unlock failed there is nothing else we can do
      if (!(validated = keystore.containsAlias(alias))) {
        Log.w("clover", "AndroidKeyStore unlock/duplicate failed, cannot repair!");
        return false;
      }

      // Quick key test
      validated = keyStoreOkay(keystore, alias);
    } catch (Exception e) {
      Log.w("clover", e.toString());
      validated = false;
    }

    // Repair runs only from the first call: the recursive call passes repair=false, so there is at
    // most one delete and one recheck. An alias still missing after unlock returns false early and
    // is never deleted.
    if (!validated && repair) {
      // Delete the bad alias
      keystore.deleteEntry(alias);
      // Re-validate the AndroidKeyStore without repair this time
      if ((validated = validateAndroidKeyStore(context, keystore, alias, false))) {
        Log.i("clover", "AndroidKeyStore repair succeeded");
      } else {
        Log.w("clover", "AndroidKeyStore repair failed");
      }
    }

    return validated;
  }

  @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
  private static boolean keyStoreOkay(KeyStore keystore, String alias) throws Exception {
    // An entry passes only with a private key and a chain longer than two whose first two
    // certificates differ: a three-cert chain with distinct first and second certs passes, while a
    // two-cert chain fails.
    if (keystore.getKey(alias, null) == null) {
      Log.w("clover", "USRPKEY missing");
    } else {
      Certificate[] certChain = keystore.getCertificateChain(alias);
      if (certChain == null || certChain.length <= 2) {
        Log.w("clover", "CACERT missing");
      } else if (certChain[0].equals(certChain[1])) {
        Log.w("clover", "USRCERT missing");
      } else {
        return true;
      }
    }
    return false;
  }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private static void testKeyStore(KeyStore keystore) throws GeneralSecurityException {
      // The sign-and-verify check runs once per process: once any store passes, later stores skip
      // it. The first alias's entry is cast to PrivateKeyEntry, so a non-key entry or a null
      // result throws. Every failure is wrapped in GeneralSecurityException, which makes the
      // callers reject the store.
      if (!Boolean.TRUE.equals(sKeyStoreTestPassed)) {
        try {
          KeyPair keyPair = null;
          // only the first alias is tested
          Iterator<String> aliases = Collections.list(keystore.aliases()).iterator();
          if (aliases.hasNext()) {
            String alias = aliases.next();
            KeyStore.PrivateKeyEntry privkey = (KeyStore.PrivateKeyEntry)keystore.getEntry(alias, null);
            keyPair = new KeyPair(privkey.getCertificate().getPublicKey(), privkey.getPrivateKey());
          }
          if (keyPair == null) throw new Exception("Missing key pair in keystore");
          if (keyPair.getPrivate() == null) throw new Exception("Missing private key in keystore");
          if (keyPair.getPublic() == null) throw new Exception("Missing public key in keystore");
          final byte[] message = "CloverClover".getBytes();
          // NONEwithRSA signs the raw bytes without hashing, so the test needs an RSA key;
          // verifying with the certificate's public key shows the private key matches that
          // certificate.
          Signature sign = Signature.getInstance("NONEwithRSA");
          sign.initSign(keyPair.getPrivate());
          sign.update(message);
          final byte[] signature = sign.sign();
          Signature verify = Signature.getInstance("NONEwithRSA");
          verify.initVerify(keyPair.getPublic());
          verify.update(message);
          if (!verify.verify(signature)) throw new Exception("Keystore validation failed");
        } catch (Exception e) {
          throw new GeneralSecurityException("KeyStore test failed", e);
        }
        sKeyStoreTestPassed = true;
      }
    }
}
