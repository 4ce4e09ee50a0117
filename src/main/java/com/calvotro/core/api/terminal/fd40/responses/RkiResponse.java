/*
 * Response wrapping one RkiData, set by the one-argument constructor or left null by the default
 * one.
 */
package com.calvotro.core.api.terminal.fd40.responses;

import com.calvotro.core.api.terminal.fd40.RkiData;

public class RkiResponse {
  // rki data
  public RkiData rkiData;

  public RkiResponse() {
    // default
  }

  public RkiResponse(RkiData rkiData) {
    this.rkiData = rkiData;
  }
}
