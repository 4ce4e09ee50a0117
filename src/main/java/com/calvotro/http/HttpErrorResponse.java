/*
 * Immutable pair of a numeric error code and message, built by HttpResponseException from a 499
 * response body.
 */
package com.calvotro.http;

public class HttpErrorResponse {
  
  private final int mCode;
  private final String mMessage;
  
  public HttpErrorResponse(int code, String message) {
    mCode = code;
    mMessage = message;
  }
  
  public int getCode() {
    return mCode;
  }

  public String getMessage() {
    return mMessage;
  }

  public String toString() {
    return getClass().getName() + "{Code=" + mCode + ", Message='" + mMessage + "'}";
  }
  
}
