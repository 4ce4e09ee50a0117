/*
 * Response wrapping one TerminalParams object in a public field.
 */
package com.calvotro.core.api.terminal.fd40.responses;

import com.calvotro.core.api.terminal.fd40.TerminalParams;

public class TerminalParamsResponse {
    public TerminalParams terminalParams;
}
