/*
 * Groups login credentials with the device's mac and model strings; unlike the request classes
 * here, it does not extend CoreBaseRequest.
 */
package com.calvotro.common.message;

public class AuthTokenRequest {
  public String email;
  public String password;
  public String googleAuthToken;
  public String mac;
  public String model;
}
