/*
 * Wraps a list of AppToken objects for a response; the no-argument constructor leaves the list
 * null rather than empty.
 */
package com.calvotro.core.api.auth.responses;

import com.calvotro.core.api.auth.AppToken;

import java.util.List;

public class AppTokensResponse {

  public List<AppToken> tokens;

  /**
   * Empty constructor
   */
  public AppTokensResponse() {

  }

  public AppTokensResponse(List<AppToken> tokens) {
    this.tokens = tokens;
  }
}
