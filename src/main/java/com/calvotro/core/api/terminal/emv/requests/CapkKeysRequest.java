package com.calvotro.core.api.terminal.emv.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * profile is left null by both constructors and must be assigned separately.
 */
public class CapkKeysRequest extends CoreBaseRequest {
  // profile
  public String profile;

  // testing key
  public Boolean testing;

  /**
   * The no-arg constructor has to stay for deserialization, as the comment asks.
   */
  public CapkKeysRequest() {
    // default, do not remove
  }

  public CapkKeysRequest(boolean testing) {
    this.testing = testing;
  }
}
