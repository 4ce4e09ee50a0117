// Stands in for the platform SDK: thrown when the service failed a request.
package com.calvotro.sdk.v1;

public class ServiceException extends Exception {
  public ServiceException(String message) {
    super(message);
  }

  public ServiceException(String message, Throwable cause) {
    super(message, cause);
  }
}
