/*
 * Holds a process-wide transaction mode and terminal id derived from terminal parameters.
 * checkForTxMode takes either a Context, through which it fetches params with a sync client, or
 * the params directly. It updates the static fields that getTxMode and getTerminalId read.
 */
package com.calvotro.common.util;

import android.content.Context;

import com.calvotro.common2.terminalparams.TerminalParamsSyncClient;
import com.calvotro.core.api.terminal.fd40.TerminalParams;

public enum TxMode {
    NOT_DEFINED,
    INTERNATIONAL,
    GERMAN,
    ARGENTINE,
    NEXO;

    /**
     * Static state shared by all callers; it stays NOT_DEFINED until checkForTxMode sees a
     * recognised code.
     */
    private static TxMode txMode = NOT_DEFINED;
    private static String terminalId;

    public static TxMode getTxMode() {
        return txMode;
    }

    public static String getTerminalId() {
        return terminalId;
    }

    public static void checkForTxMode(Context ctx) {
        TerminalParamsSyncClient syncClient = new TerminalParamsSyncClient(ctx);
        checkForTxMode(syncClient.getTerminalParams());
    }

    public static void checkForTxMode(TerminalParams terminalParams) {
        if (terminalParams == null || terminalParams.isEmpty()) {
            txMode = NOT_DEFINED;
        } else {
            String txOperationMode = terminalParams.getParam(TerminalParams.Param.TRANSACTION_OPERATION_MODE);
            // Codes "01", "03" and "04" also store the terminal id. "00" sets INTERNATIONAL
            // without touching the id, and any other code leaves both fields as they were.
            if ("01".equals(txOperationMode)) {
                txMode = GERMAN;
                terminalId = terminalParams.getParam(TerminalParams.Param.TERMINAL_ID);
            } else if ("03".equals(txOperationMode)) {
                txMode = ARGENTINE;
                terminalId = terminalParams.getParam(TerminalParams.Param.TERMINAL_ID);
            } else if ("04".equals(txOperationMode)) {
                txMode = NEXO;
                terminalId = terminalParams.getParam(TerminalParams.Param.TERMINAL_ID);
            } else if ("00".equals(txOperationMode)) {
                txMode = INTERNATIONAL;
            }
        }
    }
}
