/*
 * Unchecked base exception with the four usual RuntimeException constructors, so callers need not
 * declare it.
 */
package com.calvotro.common;

/**
 * Base of the library's unchecked exceptions.
 */
public class AppException extends RuntimeException {
  public AppException() {
    super();
  }

  public AppException(String message) {
    super(message);
  }

  public AppException(Throwable cause) {
    super(cause);
  }

  public AppException(String message, Throwable cause) {
    super(message, cause);
  }
}
