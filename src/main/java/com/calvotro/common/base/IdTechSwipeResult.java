/*
 * Parses one swipe record from an IDTech reader, reading little-endian fields in a fixed order
 * inside the constructor and exposing them through SwipeResultInterface. The three track lengths
 * read near the start decide which later blocks exist. Each nonzero length adds the masked track,
 * and for tracks 1 and 2 it also adds a 256-byte encrypted block and a 32-byte hash. After the
 * tracks come the 11-byte key serial, a length-prefixed prefix and three single-byte trailing
 * values. The getters turn these arrays into strings, using Base64 for the encrypted blocks, and
 * validate checks the key serial.
 */
package com.calvotro.common.base;

import android.util.Base64;

import com.calvotro.common.AppException;
import com.google.common.io.LittleEndianDataInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * This class interprets a DUKPT-encrypted swipe from an IDTech reader.
 */
public class IdTechSwipeResult implements SwipeResultInterface {

  /**
   * Swipe data is little-endian.
   */
  private LittleEndianDataInputStream inputStream;

  public byte stx; // stx
  public int size; // size (2 bytes)
  /**
   * read fills this array in place, but only after the hash blocks, not at the position it is
   * declared here.
   */
  public byte[] keyId = new byte[11]; // key id (KSN,ASCII Format)

  /**
   * Read after lrc, near the end of the record, whatever its position among the fields.
   */
  public int checkSum; // checksum
  public byte cardEncodeType; // Card Encode Type
  public byte trackStatus; // Track Status byte
  public int track1len; // Track 1 length
  public int track2len; // Track 2 length
  public int track3len; // Track 3 length

  public byte[] track1; // Track 1 Data (Masked, ASCII)
  public byte[] track2; // Track 2 Data (Masked, ASCII)
  public byte[] track3; // Track 3 Data (Masked, ASCII)

  public byte[] track1enc; // Track 1 Data (DUKPT Encrypted)
  public byte[] track2enc; // Track 2 Data (DUKPT Encrypted)

  public byte[] track1hash; // Track 1 Token
  public byte[] track2hash; // Track 2 Token

  public int lrc; // LRC
  public int ext; // EXT

  /**
   * The length byte that comes before the prefix; the prefix array is sized from it, so zero gives
   * an empty array.
   */
  public int prefixSize;
  public byte[] prefix;


  /**
   * Constructor that reads swipe data from an input stream.
   * @param inputStream InputStream yielding swipe data.
   * @throws AppException Exception encountered while reading the input stream.
   */
  public IdTechSwipeResult(InputStream inputStream) throws AppException {
    // Wrapped so that multi-byte fields are decoded least significant byte first: bytes 0x34 then
    // 0x12 give the short 0x1234.
    this.inputStream = new LittleEndianDataInputStream(inputStream);
    // Parsing happens right away, so a constructed instance is fully filled in, or the constructor
    // has thrown.
    read();
  }

  protected void read() throws AppException {
    try {
      stx = inputStream.readByte();
      // Two unsigned bytes, giving 0 to 65535; the value is stored but does not limit how much is
      // read.
      size =inputStream.readUnsignedShort();
      cardEncodeType = inputStream.readByte();
      trackStatus = inputStream.readByte();
      track1len = inputStream.readByte();
      track2len = inputStream.readByte();
      track3len = inputStream.readByte();
      // Each block below is read only when its track length is nonzero, so the layout shifts with
      // the lengths. With tracks 1 and 2 present and track 3 absent, the order is track1, track2,
      // track1enc, track2enc, track1hash, track2hash.
      if (track1len > 0) {
        track1 = new byte[track1len];
        // readFully keeps reading until the array is filled, and throws if the stream ends first.
        inputStream.readFully(track1, 0, track1len);
      }
      if (track2len > 0) {
        track2 = new byte[track2len];
        inputStream.readFully(track2, 0, track2len);
      }
      if (track3len > 0) {
        track3 = new byte[track3len];
        inputStream.readFully(track3, 0, track3len);
      }
      // Encrypted blocks are a fixed 256 bytes, whatever the masked track length.
      if (track1len > 0) {
        track1enc = new byte[256];
        inputStream.readFully(track1enc, 0, track1enc.length);
      }
      if (track2len > 0) {
        track2enc = new byte[256];
        inputStream.readFully(track2enc, 0, track2enc.length);
      }
      if (track1len > 0) {
        track1hash = new byte[32]; // always
        inputStream.readFully(track1hash, 0,  track1hash.length);
      }
      if (track2len > 0) {
        track2hash = new byte[32]; // always
        inputStream.readFully(track2hash, 0,  track2hash.length);
      }
      // The key serial is read even when no track is present.
      inputStream.readFully(keyId, 0, keyId.length);
      prefixSize = inputStream.readByte();
      prefix = new byte[prefixSize];
      inputStream.readFully(prefix, 0, prefixSize);
      lrc = inputStream.readByte();
      checkSum = inputStream.readByte();
      ext = inputStream.readByte();
    } catch (IOException e) {
      throw new AppException("Error while reading swipe from idTech reader: " + e);
    }
  }

  @Override
  public String getEncryptedTrack1() {
    // Tests the masked track but encodes the encrypted block; read sets both under the same length
    // check, so they are present or absent together. NO_WRAP keeps the output on one line.
    return track1 == null ? "" : Base64.encodeToString(track1enc, Base64.NO_WRAP);
  }

  @Override
  public String getEncryptedTrack2() {
    return track2 == null ? "" : Base64.encodeToString(track2enc, Base64.NO_WRAP);
  }

  @Override
  public String getEncryptedTrack3() {
    return track3 == null ? "" : null;
  }

  @Override
  public String getMaskedTrack1() {
    // new String decodes with the platform default charset, as do the other string getters.
    return track1 == null ? "" : new String(track1);
  }

  @Override
  public String getMaskedTrack2() {
    return track2 == null ? "" : new String(track2);
  }

  @Override
  public String getMaskedTrack3() {
    return track3 == null ? "" : new String(track3);
  }

  @Override
  public String getDeviceSerial() {
    return null;
  }

  @Override
  public String getDUKPTSerial() {
    return new String(keyId);
  }

  @Override
  public String getUniqueToken() {
    // track2hash is set whenever track2 is, so it is non-null on this branch.
    return track2 == null ? "" : new String(track2hash);
  }

  @Override
  public String getSwipeStatus() {
    // Turns the single status byte into a one-character string.
    return new String(new byte[]{trackStatus});
  }

  @Override
  public String getFingerprint() {
    return null;
  }

  @Override
  public boolean isManual() {
    return false;
  }

  @Override
  public void validate() throws SwipeResultValidationException {
    // keyId gets an array when the object is created, so this only trips if the public field was
    // later set to null.
    if (keyId == null) {
      throw new SwipeResultValidationException("key ID was null");
    }
    // An all-zero key serial is rejected.
    if (Arrays.equals(keyId, new byte[11])) {
      throw new SwipeResultValidationException("suspicious key ID: " + Arrays.toString(keyId));
    }
  }

  @Override
  public String toString() {
    // Lists the header fields and masked tracks only; encrypted blocks, hashes and the prefix are
    // left out.
    StringBuilder str = new StringBuilder();
    str.append("STX: " + stx + "\n");
    str.append("Size: " + size + "\n");
    str.append("Key ID: " + new String(keyId) + "\n");
    // toHexString widens the byte with sign extension, so a byte with its high bit set prints as
    // eight digits, e.g. 0x80 prints as ffffff80.
    str.append("Card encode type: " + Integer.toHexString(cardEncodeType) + "\n");
    str.append("Track status: " + Integer.toHexString(trackStatus) + "\n");
    str.append("Track 1 len: " + track1len + "[" + Integer.toHexString(track1len) +"]\n");
    str.append("Track 2 len: " + track2len + "[" + Integer.toHexString(track2len) +"]\n");
    str.append("Track 3 len: " + track3len + "[" + Integer.toHexString(track3len) +"]\n");
    if (track1 != null) {
      str.append("Track 1: [" + new String(track1) + "] \n");
    }
    if (track2 != null) {
      str.append("Track 2: [" + new String(track2) + "] \n");
    }
    if (track3 != null) {
      str.append("Track 3: [" + new String(track3) + "] \n");
    }
    return str.toString();
  }
}
