/*
 * Response pairing the list of CAPK keys with the list of revoked keys.
 */
package com.calvotro.core.api.terminal.emv.responses;

import com.calvotro.core.api.terminal.emv.CapkKey;
import com.calvotro.core.api.terminal.emv.CapkRevokedKey;

import java.util.List;

public class CapkKeysResponse {
  // keys
  public List<CapkKey> keys;

  // revoked keys
  public List<CapkRevokedKey> revokedKeys;

  public CapkKeysResponse() {
    // default, do not remove
  }

  /**
   * Stores both lists as given, without copying, so later changes the caller makes to them show
   * through; null lists stay null.
   */
  public static CapkKeysResponse createInstance(List<CapkKey> keys, List<CapkRevokedKey> revokedKeys) {
    CapkKeysResponse result = new CapkKeysResponse();

    result.keys = keys;
    result.revokedKeys = revokedKeys;

    return result;
  }
}
