package com.calvotro.common.message;

/**
 * The error a server answered with: its code and message.
 */
public class ErrorResponse {
  private int code;
  private String message;

  /**
   * Without arguments, code is 0 and message is null.
   */
  public ErrorResponse() {
  }

  public ErrorResponse(int code, String message) {
    this.code = code;
    this.message = message;
  }

  public int getCode() {
    return code;
  }

  public String getMessage() {
    return message;
  }

  @Override
  public String toString() {
    // Reads as "ErrorResponse{code=404, message=Not found}".
    return "ErrorResponse{code=" + code + ", message=" + message + "}";
  }
}
