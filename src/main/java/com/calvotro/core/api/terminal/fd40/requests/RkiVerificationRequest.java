/*
 * Request pairing a TerminalInfo with the sred KCV and KSN strings described in the field
 * comments.
 */
package com.calvotro.core.api.terminal.fd40.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.terminal.fd40.TerminalInfo;

public class RkiVerificationRequest extends CoreBaseRequest {
  // terminal information
  public TerminalInfo terminalInfo;

  // sred kcv
  public String sred;

  // sred ksn
  public String ksn;

  public RkiVerificationRequest() {
    // do not remove
  }

  /**
   * The argument order is sred, then ksn; both are Strings, so the compiler does not catch a swap.
   */
  public RkiVerificationRequest(TerminalInfo terminalInfo, String sred, String ksn) {
    this.terminalInfo = terminalInfo;
    this.sred = sred;
    this.ksn = ksn;
  }
}
