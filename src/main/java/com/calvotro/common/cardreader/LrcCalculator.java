/*
 * Keeps in lrc the running XOR of every byte added, a longitudinal redundancy check; each add
 * returns this so calls chain.
 */
package com.calvotro.common.cardreader;

public class LrcCalculator {
  public byte lrc = 0;

  public LrcCalculator add(byte b) {
    lrc ^= b;
    return this;
  }

  public LrcCalculator add(int i) {
    return this.add((byte) i);
  }

  public LrcCalculator add(byte[] bytes) {
    this.add(bytes, bytes.length);
    return this;
  }

  public LrcCalculator add(byte[] bytes, int len) {
    for (int i = 0; i < len; i++) {
      this.add(bytes[i]);
    }
    return this;
  }
}
