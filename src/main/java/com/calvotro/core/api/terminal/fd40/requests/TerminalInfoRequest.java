/*
 * Request wrapping a TerminalInfo, built through createInstance because only the implicit default
 * constructor exists.
 */
package com.calvotro.core.api.terminal.fd40.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.terminal.fd40.TerminalInfo;

public class TerminalInfoRequest extends CoreBaseRequest {
  public TerminalInfo terminalInfo;

  /**
   * Stores the given reference as is; a null argument yields a request whose terminalInfo is null.
   */
  public static TerminalInfoRequest createInstance(TerminalInfo terminalInfo) {
    TerminalInfoRequest terminalRequest =  new TerminalInfoRequest();

    terminalRequest.terminalInfo = terminalInfo;

    return terminalRequest;
  }
}
