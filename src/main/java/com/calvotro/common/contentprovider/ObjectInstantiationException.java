package com.calvotro.common.contentprovider;

/**
 * Raised when the objects of a query can't be made from the provider's rows.
 */
public class ObjectInstantiationException extends Exception {
  /**
   * The cause is the failure that stopped an object from being made.
   */
  public ObjectInstantiationException(String message, Throwable cause) {
    super(message, cause);
  }
}
