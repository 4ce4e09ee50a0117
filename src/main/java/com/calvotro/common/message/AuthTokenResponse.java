/*
 * Holds an auth token with device identity, certificate, role and untyped location entries.
 */
package com.calvotro.common.message;

import java.util.List;

public class AuthTokenResponse {
  public String authToken;
  public String uniqueId;
  public String deviceId;
  public String cert;
  public String role;

  public List<Object> locations;
}
