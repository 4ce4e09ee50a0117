/*
 * Request carrying one TerminalInfo block, set through the one-argument constructor or directly on
 * the public field.
 */
package com.calvotro.core.api.terminal.fd40.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.terminal.fd40.TerminalInfo;

public class RkiRequest extends CoreBaseRequest {
  // terminal information
  public TerminalInfo terminalInfo;

  public RkiRequest() {
    // default, do not remove
  }

  public RkiRequest(TerminalInfo terminalInfo) {
    this.terminalInfo = terminalInfo;
  }
}
