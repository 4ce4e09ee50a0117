// Stands in for the platform SDK's id generator (com.calvotro.sdk.Ids).
package com.calvotro.sdk;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * Random ids: 64-bit ids written as 13 base32 characters, and 128-bit ids written as UUIDs.
 */
public class Ids {
  private static final char[] BASE32 = "0123456789ABCDEFGHJKMNPQRSTVWXYZ".toCharArray();
  private static final SecureRandom RANDOM = new SecureRandom();

  public static Object uuid64() {
    return RANDOM.nextLong();
  }

  public static Object uuid128() {
    return UUID.randomUUID();
  }

  /** A Long as 13 base32 characters, most significant first; a UUID as its two halves. */
  public static String encodeBase32(Object id) {
    if (id instanceof UUID) {
      UUID uuid = (UUID) id;
      return encodeBase32(uuid.getMostSignificantBits()) + encodeBase32(uuid.getLeastSignificantBits());
    }
    long value = (Long) id;
    char[] chars = new char[13];
    for (int i = 12; i >= 0; i--) {
      chars[i] = BASE32[(int) (value & 31)];
      value >>>= 5;
    }
    return new String(chars);
  }

  public static String nextBase32Id() {
    return encodeBase32(uuid64());
  }

  public static String toUUID(Object id) {
    return id.toString();
  }
}
