package com.calvotro.core.network;

/**
 * The server answered a request with an error status.
 */
public class HttpException extends Exception {

  /**
   * Checked, so callers must handle or declare an error status from the server.
   */
  public HttpException(String detailMessage) {
    super(detailMessage);
  }

  public HttpException(String detailMessage, Throwable cause) {
    super(detailMessage, cause);
  }

  public HttpException(Throwable cause) {
    super(cause);
  }
}
