// Stands in for archive-patcher's FileByFileV1DeltaApplier (archive-patch-applier, not on Maven Central).
package com.google.archivepatcher.applier;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.Inflater;

/**
 * Applies a file-by-file v1 patch (already inflated) to an old archive. The patch, big-endian:
 * "GFbFv1_0", int flags, long delta-friendly old size, the old file's deflated ranges to inflate
 * (int count, then long offset and long length each), the delta-friendly new file's ranges to
 * deflate again (int count, then long offset, long length, byte window, byte level, byte strategy,
 * byte nowrap each), int delta count (1), then per delta: byte format (0 = bsdiff), long old work
 * range offset and length, long new work range offset and length, long delta length and the
 * "ENDSLEY/BSDIFF43" delta itself. The stand-in cloud (CloudServer) writes the plainest form: no
 * ranges, one delta over the whole files.
 */
public class FileByFileV1DeltaApplier {
  private static final String IDENTIFIER = "GFbFv1_0";
  private static final String BSDIFF_IDENTIFIER = "ENDSLEY/BSDIFF43";

  /**
   * archive-patcher writes the delta-friendly old file to a temporary file. This stub builds both
   * delta-friendly files in byte arrays instead, so each must fit in memory and stay under 2 GiB,
   * the limit of the int casts and array sizes.
   */
  public void applyDelta(File oldFile, InputStream deltaIn, OutputStream newOut) throws IOException {
    DataInputStream patch = new DataInputStream(new BufferedInputStream(deltaIn));
    byte[] identifier = new byte[IDENTIFIER.length()];
    patch.readFully(identifier);
    if (!IDENTIFIER.equals(new String(identifier, "US-ASCII"))) {
      throw new IOException("Not a file-by-file v1 patch");
    }
    if (patch.readInt() != 0) {
      throw new IOException("Unsupported patch flags");
    }
    long deltaFriendlyOldSize = patch.readLong();
    List<long[]> uncompress = new ArrayList<>();
    for (int i = patch.readInt(); i > 0; i--) {
      uncompress.add(new long[] {patch.readLong(), patch.readLong()});
    }
    List<long[]> recompress = new ArrayList<>();
    for (int i = patch.readInt(); i > 0; i--) {
      long offset = patch.readLong();
      long length = patch.readLong();
      int window = patch.readUnsignedByte();
      if (window != 0) {
        throw new IOException("Unsupported compatibility window " + window);
      }
      recompress.add(new long[] {offset, length, patch.readUnsignedByte(), patch.readUnsignedByte(), patch.readUnsignedByte()});
    }
    if (patch.readInt() != 1) {
      throw new IOException("Exactly one delta is supported");
    }
    if (patch.readUnsignedByte() != 0) {
      throw new IOException("Unsupported delta format");
    }
    long oldWorkOffset = patch.readLong();
    long oldWorkLength = patch.readLong();
    long newWorkOffset = patch.readLong();
    long newWorkLength = patch.readLong();
    long deltaLength = patch.readLong();
    if (oldWorkOffset != 0 || oldWorkLength != deltaFriendlyOldSize || newWorkOffset != 0) {
      throw new IOException("Delta work ranges must cover the whole files");
    }

    byte[] oldBlob = deltaFriendlyOld(oldFile, uncompress);
    if (oldBlob.length != deltaFriendlyOldSize) {
      throw new IOException("Delta-friendly old file has the wrong size");
    }
    byte[] newBlob = bspatch(oldBlob, new DataInputStream(new LimitedInputStream(patch, deltaLength)));
    if (newBlob.length != newWorkLength) {
      throw new IOException("Delta-friendly new file has the wrong size");
    }
    writeNew(newBlob, recompress, newOut);
    newOut.flush();
  }

  /** The old archive with each listed deflated range replaced by its inflated bytes. */
  private static byte[] deltaFriendlyOld(File oldFile, List<long[]> ranges) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    try (RandomAccessFile old = new RandomAccessFile(oldFile, "r")) {
      long position = 0;
      for (long[] range : ranges) {
        copy(old, position, range[0] - position, out);
        byte[] deflated = new byte[(int) range[1]];
        old.seek(range[0]);
        old.readFully(deflated);
        Inflater inflater = new Inflater(true);
        try (InputStream in = new InflaterInputStream(new java.io.ByteArrayInputStream(deflated), inflater)) {
          transfer(in, out);
        } finally {
          inflater.end();
        }
        position = range[0] + range[1];
      }
      copy(old, position, old.length() - position, out);
    }
    return out.toByteArray();
  }

  /** The new archive: the delta-friendly bytes, with each listed range deflated again. */
  private static void writeNew(byte[] blob, List<long[]> ranges, OutputStream out) throws IOException {
    int position = 0;
    for (long[] range : ranges) {
      int offset = (int) range[0];
      out.write(blob, position, offset - position);
      Deflater deflater = new Deflater((int) range[2], range[4] != 0);
      deflater.setStrategy((int) range[3]);
      DeflaterOutputStream deflating = new DeflaterOutputStream(new NonClosingOutputStream(out), deflater, 32768);
      deflating.write(blob, offset, (int) range[1]);
      deflating.finish();
      deflater.end();
      position = offset + (int) range[1];
    }
    out.write(blob, position, blob.length - position);
  }

  /** bsdiff 4.3 patch (uncompressed control, diff and extra data, interleaved). */
  private static byte[] bspatch(byte[] old, DataInputStream delta) throws IOException {
    byte[] identifier = new byte[BSDIFF_IDENTIFIER.length()];
    delta.readFully(identifier);
    if (!BSDIFF_IDENTIFIER.equals(new String(identifier, "US-ASCII"))) {
      throw new IOException("Not a bsdiff delta");
    }
    long newSize = readBsdiffLong(delta);
    if (newSize < 0 || newSize > Integer.MAX_VALUE) {
      throw new IOException("Bad new file size");
    }
    byte[] result = new byte[(int) newSize];
    int newPosition = 0;
    long oldPosition = 0;
    while (newPosition < result.length) {
      long diffLength = readBsdiffLong(delta);
      long extraLength = readBsdiffLong(delta);
      long oldOffset = readBsdiffLong(delta);
      if (diffLength < 0 || extraLength < 0 || newPosition + diffLength + extraLength > result.length) {
        throw new IOException("Bad bsdiff control entry");
      }
      delta.readFully(result, newPosition, (int) diffLength);
      for (int i = 0; i < diffLength; i++) {
        long o = oldPosition + i;
        if (o < 0 || o >= old.length) {
          throw new IOException("bsdiff reads outside the old file");
        }
        result[newPosition + i] += old[(int) o];
      }
      newPosition += diffLength;
      oldPosition += diffLength;
      delta.readFully(result, newPosition, (int) extraLength);
      newPosition += extraLength;
      oldPosition += oldOffset;
    }
    return result;
  }

  /** 8 bytes little-endian, the top bit the sign, the rest the magnitude. */
  private static long readBsdiffLong(DataInputStream in) throws IOException {
    long value = 0;
    for (int i = 0; i < 8; i++) {
      value |= ((long) in.readUnsignedByte()) << (8 * i);
    }
    if (value == Long.MIN_VALUE) {
      throw new IOException("Bad bsdiff number");
    }
    return value < 0 ? -(value & Long.MAX_VALUE) : value;
  }

  private static void copy(RandomAccessFile in, long offset, long length, OutputStream out) throws IOException {
    if (length < 0) {
      throw new IOException("Ranges out of order");
    }
    byte[] buffer = new byte[32768];
    in.seek(offset);
    while (length > 0) {
      int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
      if (n < 0) {
        throw new IOException("Old file too short");
      }
      out.write(buffer, 0, n);
      length -= n;
    }
  }

  private static void transfer(InputStream in, OutputStream out) throws IOException {
    byte[] buffer = new byte[32768];
    int n;
    while ((n = in.read(buffer)) > 0) {
      out.write(buffer, 0, n);
    }
  }

  private static final class LimitedInputStream extends java.io.FilterInputStream {
    private long remaining;

    LimitedInputStream(InputStream in, long limit) {
      super(in);
      remaining = limit;
    }

    @Override public int read() throws IOException {
      if (remaining <= 0) {
        return -1;
      }
      int b = super.read();
      if (b >= 0) {
        remaining--;
      }
      return b;
    }

    @Override public int read(byte[] b, int off, int len) throws IOException {
      if (remaining <= 0) {
        return -1;
      }
      int n = super.read(b, off, (int) Math.min(len, remaining));
      if (n > 0) {
        remaining -= n;
      }
      return n;
    }
  }

  private static final class NonClosingOutputStream extends java.io.FilterOutputStream {
    NonClosingOutputStream(OutputStream out) {
      super(out);
    }

    @Override public void write(byte[] b, int off, int len) throws IOException {
      out.write(b, off, len);
    }

    @Override public void close() throws IOException {
      flush();
    }
  }
}
