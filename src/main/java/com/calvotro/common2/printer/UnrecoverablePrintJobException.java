/*
 * Unchecked exception type for print jobs, built with any combination of detail message and cause
 * through the standard RuntimeException constructors.
 */
package com.calvotro.common2.printer;

public class UnrecoverablePrintJobException extends RuntimeException {

  public UnrecoverablePrintJobException() {
    super();
  }

  public UnrecoverablePrintJobException(String detailMessage) {
    super(detailMessage);
  }

  public UnrecoverablePrintJobException(String detailMessage, Throwable throwable) {
    super(detailMessage, throwable);
  }

  public UnrecoverablePrintJobException(Throwable throwable) {
    super(throwable);
  }
}
