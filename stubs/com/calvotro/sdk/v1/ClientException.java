// Stands in for the platform SDK: thrown when the service refused a request as the caller's fault.
package com.calvotro.sdk.v1;

public class ClientException extends Exception {
  public ClientException(String message) {
    super(message);
  }

  public ClientException(String message, Throwable cause) {
    super(message, cause);
  }
}
