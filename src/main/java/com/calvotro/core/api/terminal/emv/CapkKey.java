/*
 * Serializable record for one key: a testing flag with rid, idx, key data and signature data
 * strings.
 */
package com.calvotro.core.api.terminal.emv;

import java.io.Serializable;

public class CapkKey implements Serializable {
  // testing key
  public Boolean testing;

  // rid
  public String rid;

  // index
  public String idx;

  // key data
  public String keyData;

  // signature data
  public String signatureData;

  public CapkKey() {
    // default
  }

  /**
   * Boxes the primitive testing argument into the Boolean field, so only the no-argument path
   * leaves it null.
   */
  public CapkKey(boolean testing, String rid, String idx, String keyData, String signatureData) {
    this.testing = testing;
    this.rid = rid;
    this.idx = idx;
    this.keyData = keyData;
    this.signatureData = signatureData;
  }
}
