package com.calvotro.core.external.tlv.clover;

/**
 * A TLV buffer that can't be read.
 */
public class TlvException extends Exception {
  /**
   * Checked, so code that parses TLV data must handle it or declare it.
   */
  public TlvException(String message) {
    super(message);
  }
}
