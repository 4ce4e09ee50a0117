// Stands in for archive-patcher's DefaultDeflateCompatibilityWindow (archive-patch-shared, not on Maven Central).
package com.google.archivepatcher.shared;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Tells whether this platform's zlib can recompress archive entries: every level and strategy the
 * patches name must deflate a sample to raw-deflate data that inflates back to the same bytes, and
 * do so the same way twice.
 */
public class DefaultDeflateCompatibilityWindow {
  private static final byte[] SAMPLE = sample();

  /**
   * archive-patcher checks deflate output against stored reference hashes, but this stub only
   * checks that it repeats and inflates back.
   */
  public boolean isCompatible() {
    for (int level = 1; level <= 9; level++) {
      for (int strategy = 0; strategy <= 1; strategy++) {
        byte[] first = deflate(level, strategy);
        if (!Arrays.equals(first, deflate(level, strategy)) || !Arrays.equals(SAMPLE, inflate(first))) {
          return false;
        }
      }
    }
    return true;
  }

  private static byte[] sample() {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < 400; i++) {
      sb.append("entry ").append(i).append(' ').append(i * 7919 % 1000).append(" classes.dex res/layout\n");
    }
    return sb.toString().getBytes();
  }

  private static byte[] deflate(int level, int strategy) {
    Deflater deflater = new Deflater(level, true);
    deflater.setStrategy(strategy);
    deflater.setInput(SAMPLE);
    deflater.finish();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    while (!deflater.finished()) {
      out.write(buffer, 0, deflater.deflate(buffer));
    }
    deflater.end();
    return out.toByteArray();
  }

  private static byte[] inflate(byte[] data) {
    Inflater inflater = new Inflater(true);
    inflater.setInput(data);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    try {
      while (!inflater.finished()) {
        int n = inflater.inflate(buffer);
        if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
          break;
        }
        out.write(buffer, 0, n);
      }
    } catch (DataFormatException e) {
      return null;
    } finally {
      inflater.end();
    }
    return out.toByteArray();
  }
}
