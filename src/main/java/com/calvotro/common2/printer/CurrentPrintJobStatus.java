/*
 * Stateless type passed as the argument of print job status callbacks.
 */
package com.calvotro.common2.printer;

public class CurrentPrintJobStatus {
}
