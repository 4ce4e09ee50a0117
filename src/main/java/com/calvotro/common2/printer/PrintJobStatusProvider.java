/*
 * Lets listeners subscribe to and unsubscribe from print job status updates, with removal
 * returning a boolean.
 */
package com.calvotro.common2.printer;

public interface PrintJobStatusProvider {

  public void addPrintJobStatusListener(PrintJobStatusListener listener);
  public boolean removePrintJobStatusListener(PrintJobStatusListener listener);

}
