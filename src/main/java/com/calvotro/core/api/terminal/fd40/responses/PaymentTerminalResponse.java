/*
 * Response bundling a PaymentTerminal with its TerminalParams; both are public and set together by
 * createInstance.
 */
package com.calvotro.core.api.terminal.fd40.responses;

import com.calvotro.core.api.terminal.PaymentTerminal;
import com.calvotro.core.api.terminal.fd40.TerminalParams;

public class PaymentTerminalResponse {
  // payment terminal
  public PaymentTerminal paymentTerminal;

  // terminal params
  public TerminalParams terminalParams;

  public PaymentTerminalResponse() {
    // do not remove
  }

  /**
   * Keeps both references without copying; either may be null and is passed through unchanged.
   */
  public static PaymentTerminalResponse createInstance(PaymentTerminal paymentTerminal, TerminalParams terminalParams) {
    PaymentTerminalResponse result = new PaymentTerminalResponse();

    result.paymentTerminal = paymentTerminal;

    result.terminalParams = terminalParams;

    return result;
  }
}
