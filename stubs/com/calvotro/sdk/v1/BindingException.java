// Stands in for the platform SDK: thrown when the service could not be bound.
package com.calvotro.sdk.v1;

public class BindingException extends Exception {
  public BindingException(String message) {
    super(message);
  }

  public BindingException(String message, Throwable cause) {
    super(message, cause);
  }
}
