package com.calvotro.common.http;

import com.calvotro.common.AppException;
import com.calvotro.common.message.ErrorResponse;

/**
 * The server answered a request with an error; the answer is kept.
 */
public class RemoteAppException extends AppException {
  private final ErrorResponse errorResponse;

  public RemoteAppException(ErrorResponse errorResponse) {
    // A null response is allowed; the message and getErrorResponse() are then null.
    super(errorResponse == null ? null : errorResponse.getMessage());
    this.errorResponse = errorResponse;
  }

  public ErrorResponse getErrorResponse() {
    return errorResponse;
  }
}
