/*
 * Provides the device's client key store, a server trust store and a hostname verifier.
 * provideKeyStore tries four sources in a fixed order and takes the first that loads: a
 * CloverKeyStore security provider reached through a content provider, the AndroidKeyStore on
 * devices whose manufacturer is "Clover", a Base64 PKCS12 blob in merchant settings unlocked by
 * the device id, and a PKCS12 blob fetched from the engine content provider. Each source must pass
 * validateKeyStore, a sign-and-verify round trip with the first entry's key pair, before it is
 * used. provideTrustStore builds an in-memory PKCS12 from CA certificates held in the
 * configuration.
 */
package com.calvotro.core.di.module;

import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.calvotro.common.metrics.UnstableContentResolverClient;
import com.calvotro.config.C;
import com.calvotro.config.CloverConfig;
import com.calvotro.core.model.CloverHostnameVerifier;
import com.calvotro.core.model.CloverInfo;
import com.calvotro.keystore.CloverKeyStoreContract;
import com.calvotro.keystore.CloverKeyStoreProvider;
import com.calvotro.settings.CloverSettings;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collections;

import javax.net.ssl.HostnameVerifier;

public class SecurityModule {

    /**
     * The device id from cloverInfo is only used as the password for the settings-based PKCS12
     * source.
     */
    public KeyStore provideKeyStore(CloverInfo cloverInfo, Context context) {
        return resolveKeyStore(cloverInfo.getDeviceId(), context);
    }

    /**
     * Returns null when the configuration has no server CA.
     */
    public KeyStore provideTrustStore(Context context) {
        return loadServerTrustStore(context);
    }

    public HostnameVerifier hostnameVerifier() {
        return new CloverHostnameVerifier();
    }

    /**
     * Each loader returns null instead of throwing, so a failure simply moves on to the next
     * source; the order here decides which source wins when several are present.
     */
    private KeyStore resolveKeyStore(String deviceId, Context context) {
        KeyStore keyStore = loadCloverKeyStore(context);
        if (keyStore == null) {
            keyStore = loadAndroidKeyStore(context);
        }
        if (keyStore == null) {
            keyStore = loadCloverSettingsKeyStore(context, deviceId);
        }
        if (keyStore == null) {
            keyStore = loadEngineKeyStore(context);
        }
        // When no source works, an empty PKCS12 store is returned so callers still get a KeyStore;
        // if even creating that fails, null is returned and the injection factory's null check
        // then throws.
        if (keyStore == null) {
            try {
                Log.e("clover", "DeviceClient is using empty KeyStore!!!");
                keyStore = KeyStore.getInstance("PKCS12");
                keyStore.load(null);
            } catch (Exception e) {
                Log.e("clover", "DevceClient is using null KeyStore!!!", e);
            }
        }
        return keyStore;
    }

    /**
     * Uses the CloverKeyStore provider only if its content provider can be acquired; the client is
     * released in the finally block on every return path, including the early null returns inside
     * the try.
     */
    private KeyStore loadCloverKeyStore(Context context) {
        final ContentResolver contentResolver = context.getContentResolver();
        ContentProviderClient contentProviderClient =
                contentResolver.acquireContentProviderClient(CloverKeyStoreContract.CONTENT_URI);
        if (contentProviderClient == null) {
            return null;
        } else {
            try {
                KeyStore keyStore = null;
                try {
                    CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
                    // The provider must be installed before KeyStore.getInstance can find the
                    // "CloverKeyStore" type.
                    CloverKeyStoreProvider.install(context, certificateFactory);

                    keyStore = KeyStore.getInstance("CloverKeyStore");
                    keyStore.load(null, null);

                    validateKeyStore(keyStore);
                    // A store that passes validation is still rejected unless it holds the
                    // "device_auth" alias.
                    if (!keyStore.containsAlias("device_auth")) {
                        Log.w("clover", "CloverKeyStore missing alias!!!");
                        return null;
                    }

                    Log.d("clover", "DeviceClient is using CloverKeyStore");
                } catch (NoSuchAlgorithmException | KeyStoreException | CertificateException
                        | IOException e) {
                    // A failed validateKeyStore throws GeneralSecurityException, which is not
                    // among these types, so it lands in the general catch below; both catches
                    // return null.
                    Log.e("clover", "Failed to load CloverKeyStore!!!", e);
                    return null;
                } catch (Exception e) {
                    Log.e("clover", "Unable to install CloverKeyStoreProvider!!!", e);
                    return null;
                }
                return keyStore;
            } finally {
                contentProviderClient.release();
            }
        }
    }


    /**
     * Loads keystore from CloverEngine
     */
    private KeyStore loadEngineKeyStore(Context context) {
        try {
            UnstableContentResolverClient client = new UnstableContentResolverClient(context.getContentResolver(),
                    CloverSettings.ENGINE_CONTENT_URI);
            // Asks the engine provider's "get" method for "keyStore"; the reply bundle is expected
            // to carry the PKCS12 bytes under "data" and the password under "password".
            Bundle result = client.call("get", "keyStore", null, null);
            byte[] data = null;
            char[] password = null;
            if (result != null) {
                data = result.getByteArray("data");
                password = result.getCharArray("password");
            }
            // A null bundle leaves both values null and also ends here.
            if (data == null || password == null) {
                // might not be an Engine device.
                return null;
            }

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            KeyStore.PasswordProtection loadStoreParameter = new KeyStore.PasswordProtection(password);
            keyStore.load(new ByteArrayInputStream(data), loadStoreParameter.getPassword());
            validateKeyStore(keyStore);
            Log.d("clover", "DeviceClient is using engine KeyStore");
            return keyStore;
        } catch (IllegalArgumentException ex) {
            Log.d("clover", CloverSettings.ENGINE_CONTENT_URI + " not available");
        } catch (Exception e) {
            Log.w("clover", e);
        }

        return null;
    }

    /**
     * Loads keystore from CloverSettings
     */
    private KeyStore loadCloverSettingsKeyStore(Context context, String deviceId) {
        try {
            String deviceKeyStore = CloverSettings.Merchant.getString(context.getContentResolver(),
                    "device_pkcs12_data");
            // Both the stored Base64 string and the device id must be non-empty, because the id's
            // characters are the PKCS12 password.
            if (!TextUtils.isEmpty(deviceKeyStore) && !TextUtils.isEmpty(deviceId)) {
                KeyStore keyStore = KeyStore.getInstance("PKCS12");
                byte[] bytes = Base64.decode(deviceKeyStore, Base64.DEFAULT);
                KeyStore.PasswordProtection loadStoreParameter =
                        new KeyStore.PasswordProtection(deviceId.toCharArray());
                keyStore.load(new ByteArrayInputStream(bytes), loadStoreParameter.getPassword());
                validateKeyStore(keyStore);
                Log.d("clover", "DeviceClient is using CloverSettings KeyStore");
                return keyStore;
            }
        } catch (Exception e) {
            Log.w("clover", e);
        }
        return null;
    }

    /**
     * Loads keystore from Android Keystore
     */
    private KeyStore loadAndroidKeyStore(Context context) {
        // Runs only when Build.MANUFACTURER equals "Clover" exactly, case-sensitive; on other
        // devices this source is skipped without reading settings.
        if ("Clover".equals(Build.MANUFACTURER)) {
            try {
                // The device CN, without dashes, is the alias of the device key in the Android key store.
                String deviceCn = CloverSettings.Merchant.getString(context.getContentResolver(),
                        "device_cn");
                if (TextUtils.isEmpty(deviceCn)) {
                    Log.w("clover", "Failed to get device_cn from CloverSettings, expected on Goldleaf");
                    return null;
                }
                // For example a CN of "ab-12-cd" becomes the alias "ab12cd".
                deviceCn = deviceCn.replace("-", "");

                KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                // The AndroidKeyStore type is loaded with a null parameter and needs no password.
                keyStore.load(null);
                // Passing true allows one delete-and-retry repair inside validateAndroidKeyStore
                // before giving up.
                if (!validateAndroidKeyStore(context,keyStore, deviceCn, true)){
                    Log.w("clover", "AndroidKeyStore is missing certs or key");
                    return null;
                }

                // A store that passes the alias checks must also pass the sign-and-verify test; a
                // failure throws and is caught below, returning null.
                validateKeyStore(keyStore);
                Log.d("clover", "DeviceClient is using AndroidKeyStore");
                return keyStore;
            } catch (Exception e) {
                Log.w("clover", e);
            }
        }
        return null;
    }

    /**
     * Returns whether deviceCn names a usable private key with a full certificate chain. A missing
     * alias triggers a settings unlock and one recheck; if the alias is still absent it returns
     * false at once and skips repair. If the entry exists but fails isKeyStoreValid or throws, and
     * testRepair is true, the entry is deleted and the method calls itself once with testRepair
     * false. Recursion is therefore at most one level deep, and success then depends on the unlock
     * restoring the entry. A KeyStoreException from deleteEntry propagates to the caller.
     */
    private boolean validateAndroidKeyStore(Context context, KeyStore keyStore, String deviceCn, boolean testRepair) throws KeyStoreException {
        boolean valid = false;
        try {
            if (!keyStore.containsAlias(deviceCn)) {
                // Attempt to unlock the keystore if it is missing some keys
                CloverSettings.Merchant.keyStoreUnlock(context.getContentResolver());
            }
            if (keyStore.containsAlias(deviceCn)) {
                valid = isKeyStoreValid(keyStore, deviceCn);
            } else {
                Log.w("clover", "AndroidKeyStore unlock/duplicate failed, cannot repair!");
                return false;
            }
        } catch (Exception e) {
            // Exceptions leave valid false, so they lead to the repair path below rather than to
            // an immediate false.
            Log.w("clover", e.toString());
        }

        // Attempt to repair by deleting the broken entry and validating again.
        if (!valid && testRepair) {
            // Deleting the entry makes the recursive call go through the unlock step again, which
            // is what can bring the alias back.
            keyStore.deleteEntry(deviceCn);
            // Validate one more time, set testRepair to false to avoid an infinite loop
            valid = validateAndroidKeyStore(context, keyStore, deviceCn, false);
            if (valid) {
                Log.i("clover", "AndroidKeyStore repair succeeded");
            } else {
                Log.w("clover", "AndroidKeyStore repair failed");
            }
        }

        return valid;
    }

    /**
     * Requires a private key under deviceCn, read with a null password, and a certificate chain of
     * at least three entries whose first two certificates differ. For example a chain of length 2
     * fails as CA certificate missing, and a chain of three whose leaf equals its second entry
     * fails as user certificate missing.
     */
    private boolean isKeyStoreValid (KeyStore keyStore, String deviceCn) throws Exception{
        Key privateKey = keyStore.getKey(deviceCn, null);
        if (privateKey == null) {
            Log.w("clover", "USRPKEY missing");
            return false;
        }

        Certificate[] chain = keyStore.getCertificateChain(deviceCn);
        if (chain == null || chain.length <= 2) {
            Log.w("clover", "CACERT missing");
            return false;
        } else if (chain[0].equals(chain[1])) {
            Log.w("clover", "USRCERT missing");
            return false;
        }
        return true;
    }

    /**
     * Attempt to get keys from keystore. If we can't then the keystore is unusable.
     */
    private void validateKeyStore(KeyStore keyStore) throws GeneralSecurityException {
        try {
            KeyPair keyPair = null;
            // Only the first alias is examined, since the loop breaks after one pass. An entry
            // that is not a PrivateKeyEntry makes the cast fail, and an empty store leaves keyPair
            // null; both end in the GeneralSecurityException below.
            ArrayList<String> aliases = Collections.list(keyStore.aliases());
            for (String alias : aliases) {
                KeyStore.PrivateKeyEntry pke = (KeyStore.PrivateKeyEntry) keyStore.getEntry(alias, null);
                keyPair = new KeyPair(pke.getCertificate().getPublicKey(), pke.getPrivateKey());
                break;
            }

            if (keyPair == null) {
                throw new Exception("Missing key pair in keystore");
            } else if (keyPair.getPrivate() == null) {
                throw new Exception("Missing private key in keystore");
            } else if (keyPair.getPrivate() == null) {
                throw new Exception("Missing public key in keystore");
            }

            // Test if we can use this
            byte[] input = "CloverClover".getBytes();
            // NONEwithRSA signs the raw input without hashing, so this round trip only succeeds
            // with an RSA key pair; it shows the private key is usable and matches the
            // certificate's public key.
            Signature signer = Signature.getInstance("NONEwithRSA");

            signer.initSign (keyPair.getPrivate());
            signer.update(input);

            byte[] result = signer.sign();
            signer = Signature.getInstance("NONEwithRSA");
            signer.initVerify(keyPair.getPublic());
            signer.update(input);

            if (!signer.verify(result)) {
                throw new Exception("Keystore validation failed");
            }
        } catch (Exception e) {
            // Every failure, including the explicit checks above, is rethrown as one
            // GeneralSecurityException, so callers see a single checked type.
            throw new GeneralSecurityException("KeyStore test failed", e);
        }
    }

    /**
     * Returns null when the configuration lacks C.cert.ca_server, which makes the injection
     * factory throw. When that CA is present, the store holds "cloverca" and, if a second
     * certificate is configured, "cloverca2".
     */
    private KeyStore loadServerTrustStore(Context context) {
        KeyStore trustStore = null;
        CloverConfig config = CloverConfig.instance(context);
        if (config.has(C.cert.ca_server)) {
            try {
                X509Certificate certificate = config.get(C.cert.ca_server);
                trustStore = KeyStore.getInstance("PKCS12");
                // load(null, null) initialises an empty in-memory store; setEntry on a KeyStore
                // that was never loaded would throw.
                trustStore.load(null, null);
                KeyStore.TrustedCertificateEntry certEntry = new KeyStore.TrustedCertificateEntry(certificate);
                trustStore.setEntry("cloverca", certEntry, null);
                if (config.has(C.cert.ca_server_sha256)) {
                    X509Certificate certificate2 = config.get(C.cert.ca_server_sha256);
                    KeyStore.TrustedCertificateEntry certEntry2 = new KeyStore.TrustedCertificateEntry(certificate2);
                    trustStore.setEntry("cloverca2", certEntry2, null);
                }
            } catch (Exception e) {
                // Once the CA is known to be configured, any failure here is fatal rather than
                // falling back to null.
                throw new RuntimeException("Missing Clover server CA", e);
            }
        }

        return trustStore;
    }
}
