/*
 * AppException subtype for network failures, optionally wrapping a cause or carrying a message.
 */
package com.calvotro.common.http;

import com.calvotro.common.AppException;

public class NetworkErrorException extends AppException {
  public NetworkErrorException() {
    super();
  }

  public NetworkErrorException(Throwable wrappedT) {
    super(wrappedT);
  }

  public NetworkErrorException(String message) {
    super(message);
  }
}
