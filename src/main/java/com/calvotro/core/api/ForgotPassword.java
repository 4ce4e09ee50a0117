/*
 * Holds the email address for a forgot-password request.
 */
package com.calvotro.core.api;

public class ForgotPassword {
  public static class Request {
    public String emailAddress;
  }

}
