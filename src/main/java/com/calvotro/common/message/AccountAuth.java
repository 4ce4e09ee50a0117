/*
 * Pairs a sign-in Request holding email with a password or Google token against a result holding a
 * token and account id.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class AccountAuth {

  public static class Request extends CoreBaseRequest {
    public String email;
    public String googleAuthToken;
    public String password;
  }

  public String token;
  public String accountId;
}
