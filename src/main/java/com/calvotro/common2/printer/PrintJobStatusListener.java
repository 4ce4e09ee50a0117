/*
 * Callback invoked with the status of the current print job.
 */
package com.calvotro.common2.printer;

public interface PrintJobStatusListener {
  public void printJobStatus(CurrentPrintJobStatus currentPrintJobStatus);
}
