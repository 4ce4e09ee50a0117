package com.calvotro.core.internal.totp;

import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Time-based one-time passwords (RFC 6238): the HMAC of the time step, truncated as HOTP does
 * (RFC 4226) to the last digits of a 31-bit number.
 */
public class TOTP {

  private TOTP() {
  }

  /**
   * @param key the shared secret, hex
   * @param time the time step counter, hex, up to 16 digits
   * @param returnDigits how many decimal digits the code has
   * @param crypto the HMAC algorithm, e.g. HmacSHA1
   * @return the code, left-padded with zeros
   */
  public static String generateTOTP(String key, String time, String returnDigits, String crypto) {
    int digits = Integer.parseInt(returnDigits);
    StringBuilder counter = new StringBuilder(time);
    // Padded to 16 hex digits, the 8-byte big-endian counter: "1" becomes "0000000000000001".
    while (counter.length() < 16) {
      counter.insert(0, '0');
    }
    byte[] hash = hmac(crypto, hexToBytes(key), hexToBytes(counter.toString()));

    // The low nibble of the last byte picks an offset from 0 to 15, and four bytes are read from
    // there. The hash therefore needs at least 19 bytes; HmacSHA1 gives 20.
    int offset = hash[hash.length - 1] & 0x0F;
    // The 0x7F mask clears the top bit, so the number is at most 2^31 - 1 and never negative.
    int binary = ((hash[offset] & 0x7F) << 24)
        | ((hash[offset + 1] & 0xFF) << 16)
        | ((hash[offset + 2] & 0xFF) << 8)
        | (hash[offset + 3] & 0xFF);
    // With 6 digits the modulus is 1000000, so the code is the last six decimal digits.
    long otp = binary % BigInteger.TEN.pow(digits).longValue();

    StringBuilder result = new StringBuilder(Long.toString(otp));
    while (result.length() < digits) {
      result.insert(0, '0');
    }
    return result.toString();
  }

  private static byte[] hmac(String crypto, byte[] key, byte[] text) {
    try {
      Mac mac = Mac.getInstance(crypto);
      mac.init(new SecretKeySpec(key, "RAW"));
      return mac.doFinal(text);
    } catch (GeneralSecurityException e) {
      // An unknown algorithm or an unusable key becomes an unchecked IllegalArgumentException that
      // carries the cause.
      throw new IllegalArgumentException(e);
    }
  }

  private static byte[] hexToBytes(String hex) {
    // The sign byte that BigInteger may add in front is dropped.
    byte[] withSign = new BigInteger("10" + hex, 16).toByteArray();
    byte[] bytes = new byte[withSign.length - 1];
    System.arraycopy(withSign, 1, bytes, 0, bytes.length);
    return bytes;
  }
}
