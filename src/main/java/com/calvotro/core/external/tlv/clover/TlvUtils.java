/*
 * Reads and writes records made of a two-byte tag, a two-byte little-endian length and a value of
 * that many bytes. parse splits a byte array into TLV objects, tlvToStream writes one record in
 * the same layout, and getTag picks one record out of a parsed list.
 */
package com.calvotro.core.external.tlv.clover;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TlvUtils {
  public static final int VALUE_LENGTH = 2;
  public static final int TAG_LENGTH = 2;
  public static final int TAG_VALUE_COMBINED_LENGTH = TAG_LENGTH + VALUE_LENGTH;

  public static List<TLV> parse(final byte[] tlv) throws TlvException {
    ByteArrayInputStream inputStream = new ByteArrayInputStream(tlv);
    List<TLV> tlvArray = new ArrayList<TLV>();

    // Reading continues only while more than four bytes remain, so any four or fewer bytes left at
    // the end are not read.
    while (inputStream.available() > TAG_VALUE_COMBINED_LENGTH) {
      byte[] tag = new byte[TAG_LENGTH];
      tag[0] = (byte) inputStream.read();
      tag[1] = (byte) inputStream.read();

      byte[] length = new byte[VALUE_LENGTH];
      length[0] = (byte) inputStream.read();
      length[1] = (byte) inputStream.read();

      int lengthInt = ByteUtils.byteArrayToInt(length, ByteUtils.Endian.LITTLE);
      // A length larger than the bytes left fails the whole parse instead of returning a short
      // value.
      if (inputStream.available() < lengthInt) {
        throw new TlvException("Unexpected end of input stream");
      }

      byte[] value = new byte[lengthInt];
      inputStream.read(value, 0, lengthInt);
      TLV newTlv = new TLV(tag, length, value);
      tlvArray.add(newTlv);
    }

    return tlvArray;
  }

  public static byte[] formatLength(byte[] length) {
    if (length.length > VALUE_LENGTH) {
      throw new IllegalArgumentException("Data is to big for tlv format.");
    }
    // A one-byte length such as {0x05} becomes {0x05, 0x00}, low byte first, which is the
    // little-endian order parse reads; a two-byte array is returned unchanged.
    if (length.length == 1) {
      length = new byte[] {length[0], 0};
    }

    return length;
  }

  public static void tlvToStream(byte[] data, ByteArrayOutputStream stream, byte[] tag) throws IOException {
    stream.write(tag);

    byte[] length = ByteUtils.intToByteArray(data.length, ByteUtils.Endian.LITTLE);
    length = TlvUtils.formatLength(length);
    assert (length.length == VALUE_LENGTH);
    stream.write(length);

    stream.write(data);
  }

  public static TLV getTag(List<TLV> tlvs, byte[] tag) throws TlvException {
    // Returns the first record in list order whose tag matches; when none does, the exception
    // message shows both tag bytes as signed ints.
    for (TLV tlv : tlvs) {
      if (tlv.tagMatches(tag)) {
        return tlv;
      }
    }
    throw new TlvException("Tag not found. Tag: " + (int) tag[0] + " " + (int) tag[1]);
  }
}
