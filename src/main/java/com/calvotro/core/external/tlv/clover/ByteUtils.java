package com.calvotro.core.external.tlv.clover;

/**
 * Conversions between ints, byte arrays and hex strings. Byte arrays read as ints are unsigned.
 */
public class ByteUtils {
  private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

  public enum Endian {
    LITTLE,
    BIG
  }

  /** The whole array as an unsigned int in the given byte order. */
  public static int byteArrayToInt(byte[] bytes, Endian endian) {
    int value = 0;
    // An empty array gives 0. With more than four bytes, earlier bytes shift out and only the last
    // four read remain; four bytes with the top bit set give a negative int.
    for (int i = 0; i < bytes.length; i++) {
      // LITTLE reads from the last byte back: {0x01, 0x02} is 0x0102 in BIG and 0x0201 in LITTLE.
      int b = bytes[endian == Endian.BIG ? i : bytes.length - 1 - i] & 0xFF;
      value = (value << 8) | b;
    }
    return value;
  }

  /** The length bytes from offset as an unsigned big-endian int. */
  public static int byteArrayToInt(byte[] bytes, int offset, int length) {
    int value = 0;
    // Only the array itself checks bounds: an offset plus length past the end throws
    // ArrayIndexOutOfBoundsException.
    for (int i = offset; i < offset + length; i++) {
      value = (value << 8) | (bytes[i] & 0xFF);
    }
    return value;
  }

  /** The value in the fewest bytes that hold it (at least one), in the given byte order. */
  public static byte[] intToByteArray(int value, Endian endian) {
    int size = 1;
    // The unsigned shift gives a negative value all four bytes. 0 takes one byte and 0x0100 takes
    // two (0x01 0x00 in BIG).
    while (size < 4 && (value >>> (8 * size)) != 0) {
      size++;
    }
    return toBytes(value, size, endian);
  }

  /** The value in four big-endian bytes. */
  public static byte[] intToByteArray4(int value) {
    return intToByteArray4(value, Endian.BIG);
  }

  public static byte[] intToByteArray4(int value, Endian endian) {
    return toBytes(value, 4, endian);
  }

  private static byte[] toBytes(int value, int size, Endian endian) {
    byte[] bytes = new byte[size];
    for (int i = 0; i < size; i++) {
      // Byte i holds bits 8i to 8i+7, least significant first; BIG stores it from the end.
      byte b = (byte) (value >>> (8 * i));
      bytes[endian == Endian.LITTLE ? i : size - 1 - i] = b;
    }
    return bytes;
  }

  /** Two hex digits a byte; upper or lower case. */
  public static byte[] fromHexString(String hex) {
    if (hex.length() % 2 != 0) {
      throw new IllegalArgumentException("Odd number of hex digits: " + hex);
    }
    byte[] bytes = new byte[hex.length() / 2];
    for (int i = 0; i < bytes.length; i++) {
      // Character.digit returns -1 for a character that isn't hex, and the check below turns that
      // into an exception.
      int high = Character.digit(hex.charAt(2 * i), 16);
      int low = Character.digit(hex.charAt(2 * i + 1), 16);
      if (high < 0 || low < 0) {
        throw new IllegalArgumentException("Not a hex string: " + hex);
      }
      bytes[i] = (byte) ((high << 4) | low);
    }
    return bytes;
  }

  /** Two upper-case hex digits. */
  public static String byte2Hex(byte b) {
    // The mask after the signed shift keeps a negative byte's high nibble within 0..15: (byte)
    // 0xAB gives "AB".
    return new String(new char[] {HEX_DIGITS[(b >> 4) & 0x0F], HEX_DIGITS[b & 0x0F]});
  }

  public static String byteArrayToHexString(byte[] bytes) {
    StringBuilder sb = new StringBuilder(bytes.length * 2);
    for (byte b : bytes) {
      sb.append(byte2Hex(b));
    }
    return sb.toString();
  }
}
