package com.calvotro.core.network;

/**
 * The code and message of a server's JSON error body.
 */
public class ServerErrorResponse {
  private final int code;
  private final String message;

  public ServerErrorResponse(int code, String message) {
    this.code = code;
    this.message = message;
  }

  /**
   * Both fields go into log lines; the message is quoted so an empty one shows as ''.
   */
  @Override public String toString() {
    return "ServerErrorResponse{code=" + code + ", message='" + message + "'}";
  }
}
