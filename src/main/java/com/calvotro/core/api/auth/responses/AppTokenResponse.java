/*
 * Wraps a single AppToken for a response; the no-argument constructor leaves token null.
 */
package com.calvotro.core.api.auth.responses;

import com.calvotro.core.api.auth.AppToken;

public class AppTokenResponse {

  public AppToken token;

  /**
   * Empty constructor
   */
  public AppTokenResponse() {

  }

  public AppTokenResponse(AppToken token) {
    this.token = token;
  }
}
