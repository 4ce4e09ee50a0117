package com.calvotro.core.network;

/**
 * An HttpException that can be expected to happen on a regular basis.
 */
public class ExpectedHttpException extends HttpException {

  public ExpectedHttpException(String detailMessage) {
    super(detailMessage);
  }

  public ExpectedHttpException(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  /**
   * These constructors only pass their arguments to HttpException; subclassing lets callers filter
   * out routine failures such as 503.
   */
  public ExpectedHttpException(Throwable cause) {
    super(cause);
  }
}
