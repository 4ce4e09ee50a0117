/*
 * Serializable record for one revoked key, shaped like CapkKey with an added serial number string.
 */
package com.calvotro.core.api.terminal.emv;

import java.io.Serializable;

public class CapkRevokedKey implements Serializable {
  // testing key
  public Boolean testing;

  // rid
  public String rid;

  // index
  public String idx;

  // serial number
  public String serialNumber;

  // key data
  public String keyData;

  // signature data
  public String signatureData;

  public CapkRevokedKey() {
    // default
  }

  /**
   * The argument order puts serialNumber between idx and keyData; all of these are Strings, so
   * swapping two of them compiles silently, and testing is boxed so it is never null here.
   */
  public CapkRevokedKey(boolean testing, String rid, String idx, String serialNumber, String keyData, String signatureData) {
    this.testing = testing;
    this.rid = rid;
    this.idx = idx;
    this.serialNumber = serialNumber;
    this.keyData = keyData;
    this.signatureData = signatureData;
  }
}
