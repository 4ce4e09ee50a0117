package com.calvotro.core.network;

/**
 * Thrown when a request fails; the failure tells whether the network or the server was at fault.
 */
public class RequestFailureException extends Exception {
  private final RequestFailure requestFailure;

  public RequestFailureException(RequestFailure requestFailure) {
    // The failure's text becomes the message and its cause becomes this exception's cause; a null
    // failure throws NullPointerException.
    super(requestFailure.toString(), requestFailure.getCause());
    this.requestFailure = requestFailure;
  }

  public RequestFailure getRequestFailure() {
    return requestFailure;
  }
}
