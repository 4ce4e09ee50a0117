package com.calvotro.common.http;

import com.calvotro.common.AppException;

/**
 * An HTTP request answered with an error status, with the status code and message.
 */
public class JsonHttpClientException extends AppException {
  public JsonHttpClientException(int statusCode, String message) {
    // The message reads as status then text, e.g. "404 Not Found".
    super(statusCode + " " + message);
  }
}
