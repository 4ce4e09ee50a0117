/*
 * Wraps AES encryption, decryption and key generation, MAC, PGP and RSA encryption, and RSA
 * public-key extraction as ContentResolver.call requests to four content URIs, so the cryptography
 * runs in whichever provider owns those authorities. Each wrapper packs its arguments into a
 * Bundle under the EXTRA_ keys and calls the URI's provider with a METHOD_ name. It then reads the
 * byte array back under a RESULT_ key, returning null when the provider hands back no Bundle. The
 * Clover-based RSA overload first builds a public key from the merchant gateway's key info, then
 * routes through the modulus/exponent overload with a fixed OAEP transformation.
 */
package com.calvotro.common2;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;

import com.calvotro.common.util.Hex;
import com.calvotro.common2.clover.Clover;
import com.calvotro.sdk.MerchantGateway;

import java.math.BigInteger;
import java.security.spec.RSAPublicKeySpec;

public class Encrypt {
  /**
   * The URI picks the provider, and several METHOD_, EXTRA_ and RESULT_ constants share one string
   * ("encrypt", "message", "encrypted"). Each value only has to match what the provider behind its
   * URI expects, not be unique in this class.
   */
  public static final String URI_AES = "content://com.calvotro.crypt.aes";
  public static final String URI_RSA = "content://com.calvotro.crypt.rsa";
  public static final String URI_PGP = "content://com.calvotro.crypt.pgp";
  public static final String URI_MAC = "content://com.calvotro.crypt.mac";

  public static final String METHOD_AES_ENCRYPT = "encrypt";
  public static final String METHOD_AES_DECRYPT = "decrypt";
  public static final String METHOD_AES_GENERATE_KEY = "generateKey";

  public static final String METHOD_MAC             = "mac";
  public static final String RESULT_MAC             = "macResult";

  public static final String EXTRA_MAC_KEY          = "macKey";
  public static final String EXTRA_MAC_MSG          = "macMsg";
  public static final String EXTRA_MAC_ALG          = "macAlg";
  public static final String EXTRA_MAC_KEY_ALG      = "macKeyAlg";

  public static final String METHOD_RSA_EXTRACT_PK = "extractPK";
  public static final String METHOD_RSA_ENCRYPT = "encrypt";
  public static final String RESULT_RSA_PK_BYTES = "pkBytes";
  public static final String EXTRA_RSA_X509_CERT = "x509Cert";

  public static final String METHOD_PGP_ENCRYPT = "encrypt";
  public static final String EXTRA_PGP_KEY_RINGS = "keyRings";
  public static final String EXTRA_PGP_FINGERPRINT = "fingerprint";
  public static final String EXTRA_PGP_MESSAGE = "message";
  public static final String RESULT_PGP_ENCRYPTED = "encrypted";

  public static final String EXTRA_RSA_MODULUS = "modulus";
  public static final String EXTRA_RSA_EXPONENT = "exponent";
  public static final String EXTRA_RSA_TRANSFORMATION = "transformation";
  public static final String EXTRA_RSA_MESSAGE = "message";

  public static final String RESULT_AES_KEY = "aesGeneratedKey";
  public static final String EXTRA_AES_KEY = "aesKey";
  public static final String EXTRA_AES_MESSAGE = "message";
  public static final String EXTRA_AES_TRANSFORMATION = "aesTransform";
  public static final String EXTRA_AES_IV = "aesIv";

  public static final String RESULT_AES_DECRYPTED = "decrypted";
  public static final String RESULT_AES_ENCRYPTED = "encrypted";
  public static final String RESULT_RSA_ENCRYPTED = "encrypted";

  /**
   * The transformation string and IV go to the provider unchanged. aesDecrypt sends the same four
   * keys, so the method name is the only thing in the request that tells encryption from
   * decryption.
   */
  public static byte[] aesEncrypt(Context context, byte[] key, byte[] message, String transofrmation, byte[] iv) {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_AES_KEY, key);
    req.putByteArray(EXTRA_AES_MESSAGE, message);
    req.putString(EXTRA_AES_TRANSFORMATION, transofrmation);
    req.putByteArray(EXTRA_AES_IV, iv);

    Bundle resp = context.getContentResolver().call(Uri.parse(URI_AES), METHOD_AES_ENCRYPT, null, req);

    return resp != null ? resp.getByteArray(RESULT_AES_ENCRYPTED) : null;
  }

  public static byte[] aesDecrypt(Context context, byte[] key, byte[] encryptedMessage, String transformation, byte[] iv) {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_AES_KEY, key);
    req.putByteArray(EXTRA_AES_MESSAGE, encryptedMessage);
    req.putString(EXTRA_AES_TRANSFORMATION, transformation);
    req.putByteArray(EXTRA_AES_IV, iv);

    Bundle resp = context.getContentResolver().call(Uri.parse(URI_AES), METHOD_AES_DECRYPT, null, req);

    return resp != null ? resp.getByteArray(RESULT_AES_DECRYPTED) : null;
  }

  /**
   * Sends an empty request, so key size and algorithm are left entirely to the provider at
   * URI_AES; null means the provider returned no Bundle.
   */
  public static byte[] aesGenerateKey(Context context) {
    Bundle req = new Bundle();

    Bundle resp = context.getContentResolver().call(Uri.parse(URI_AES), METHOD_AES_GENERATE_KEY, null, req);

    return resp != null ? resp.getByteArray(RESULT_AES_KEY) : null;
  }

  /**
   * The MAC algorithm and the key's algorithm are both passed as plain names for the provider to
   * interpret; the result is read from RESULT_MAC.
   */
  public static byte[] mac(Context context, byte[] macKey, byte[] msg, String algorithm, String keyAlgorithm) {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_MAC_KEY, macKey);
    req.putByteArray(EXTRA_MAC_MSG, msg);
    req.putString(EXTRA_MAC_ALG, algorithm);
    req.putString(EXTRA_MAC_KEY_ALG, keyAlgorithm);

    Bundle resp = context.getContentResolver().call(Uri.parse(URI_MAC), METHOD_MAC, null, req);

    return resp != null ? resp.getByteArray(RESULT_MAC) : null;
  }

  /**
   * Key rings, fingerprint and plaintext go to URI_PGP as they are; choosing and checking the key
   * is left to the provider.
   */
  public static byte[] pgpEncrypt(Context context, byte[] keyRings, String fingerprint, byte[] input) throws IllegalArgumentException {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_PGP_KEY_RINGS, keyRings);
    req.putString(EXTRA_PGP_FINGERPRINT, fingerprint);
    req.putByteArray(EXTRA_PGP_MESSAGE, input);
    Bundle resp = context.getContentResolver().call(Uri.parse(URI_PGP), METHOD_PGP_ENCRYPT, null, req);
    return resp != null ? resp.getByteArray(RESULT_PGP_ENCRYPTED) : null;
  }

  /**
   * When called from the Clover overload, these arrays come from BigInteger.toByteArray. They are
   * big-endian two's-complement and carry an extra leading zero byte when the top bit is set.
   */
  public static byte[] rsaEncrypt(Context context, byte[] modulus, byte[] exponent, String transformation, byte[] input) throws IllegalArgumentException {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_RSA_MODULUS, modulus);
    req.putByteArray(EXTRA_RSA_EXPONENT, exponent);
    req.putString(EXTRA_RSA_TRANSFORMATION, transformation);
    req.putByteArray(EXTRA_RSA_MESSAGE, input);
    Bundle resp = context.getContentResolver().call(Uri.parse(URI_RSA), METHOD_RSA_ENCRYPT, null, req);
    return resp != null ? resp.getByteArray(RESULT_RSA_ENCRYPTED) : null;
  }

  /**
   * Sends the certificate bytes instead of modulus and exponent under the same METHOD_RSA_ENCRYPT,
   * so the keys in the request Bundle are the only difference between the two overloads.
   */
  public static byte[] rsaEncrypt(Context context, byte[] rsaX509, String transformation, byte[] input) throws IllegalArgumentException {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_RSA_X509_CERT, rsaX509);
    req.putString(EXTRA_RSA_TRANSFORMATION, transformation);
    req.putByteArray(EXTRA_RSA_MESSAGE, input);
    Bundle resp = context.getContentResolver().call(Uri.parse(URI_RSA), METHOD_RSA_ENCRYPT, null, req);
    return resp != null ? resp.getByteArray(RESULT_RSA_ENCRYPTED) : null;
  }

  public static byte[] rsaEncrypt(Context context, Clover clover, byte[] input) throws IllegalArgumentException {
    // The merchant ID is only checked for null. A missing Clover, gateway or mid returns null
    // before any key is built, and the mid itself is never sent.
    String mid = Encrypt.getMid(clover);
    byte[] encBytes = null;
    if (mid == null) {
      encBytes = null;
    } else {
      // A key that isn't Base64 leaves the spec null, and the next line then throws
      // NullPointerException.
      RSAPublicKeySpec rsaPublicKeySpec = getRsaPublicKeySpec(clover);
      BigInteger modulus = rsaPublicKeySpec.getModulus();
      BigInteger exponent = rsaPublicKeySpec.getPublicExponent();
      // The transformation is fixed to OAEP with SHA-1 and MGF1 padding, so callers of this
      // overload cannot choose the padding.
      encBytes = Encrypt.rsaEncrypt(context, modulus.toByteArray(), exponent.toByteArray(), "RSA/None/OAEPWithSHA1AndMGF1Padding", input);
    }
    return encBytes;
  }

  /**
   * Asks the RSA provider for public-key bytes taken from an X.509 certificate; null means the
   * provider returned no Bundle.
   */
  public static byte[] rsaExtractKey(Context context, byte[] rsaX509) {
    Bundle req = new Bundle();
    req.putByteArray(EXTRA_RSA_X509_CERT, rsaX509);

    Bundle resp = context.getContentResolver().call(Uri.parse(URI_RSA), METHOD_RSA_EXTRACT_PK, null, req);

    return resp != null ? resp.getByteArray(RESULT_RSA_PK_BYTES) : null;
  }

  /**
   * Returns null only when Base64.decode rejects the key string with IllegalArgumentException;
   * other exceptions, such as from a null gateway or key map, are not caught here.
   */
  private static RSAPublicKeySpec getRsaPublicKeySpec(Clover clover) {
    RSAPublicKeySpec pub = null;
    try {
      String rsaStr = clover.getMerchantGateway().getKeyInfo().get("key");
      // The decoded key is split in two: range(0,256) becomes the modulus and range(256,512) the
      // public exponent, each turned into a BigInteger through Hex.
      Hex hexMe = new Hex(Base64.decode(rsaStr, Base64.NO_WRAP));
      Hex m = hexMe.range(0,256);
      Hex e = hexMe.range(256, 512);
      pub = new RSAPublicKeySpec(m.asBigInteger(), e.asBigInteger());
    } catch (IllegalArgumentException e1) {
      e1.printStackTrace();
    }
    return pub;
  }

  /**
   * Keeps at most the last 8 characters: a mid of "123456789012" becomes "56789012", and one of 8
   * characters or fewer comes back unchanged.
   */
  public static String getMid(Clover clover) {
    String mid = null;
    if (clover == null) {
      return mid;
    }
    MerchantGateway gateway = clover.getMerchantGateway();
    if (gateway == null) {
      return mid;
    }
    mid = gateway.getMid();
    if (mid == null) {
      return mid;
    }
    if (mid.length() > 8) {
      mid = mid.substring(mid.length()-8);
    }

    return mid;
  }
}
