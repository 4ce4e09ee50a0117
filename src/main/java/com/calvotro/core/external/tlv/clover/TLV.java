package com.calvotro.core.external.tlv.clover;

import java.util.Arrays;

/**
 * One record: its tag bytes, its length bytes as read and its value.
 */
public class TLV {
  public final byte[] tag;
  public final byte[] length;
  public final byte[] value;

  public TLV(byte[] tag, byte[] length, byte[] value) {
    this.tag = tag;
    this.length = length;
    this.value = value;
  }

  /**
   * Compares contents, not references; length and value play no part.
   */
  public boolean tagMatches(byte[] otherTag) {
    return Arrays.equals(tag, otherTag);
  }
}
