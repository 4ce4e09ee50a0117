package com.calvotro.http;

import java.io.IOException;

/**
 * A multipart upload that could not be built or sent.
 */
public class MultipartRequestException extends IOException {

  public MultipartRequestException(String message) {
    super(message);
  }

  public MultipartRequestException(String message, Throwable cause) {
    super(message, cause);
  }

  public MultipartRequestException(Throwable cause) {
    super(cause);
  }
}
