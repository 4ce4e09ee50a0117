// Stands in for the platform SDK: gets the merchant account's auth token from the AccountManager.
package com.calvotro.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class CloverAuth {
  public static final String AUTH_TOKEN_TYPE = "com.calvotro.auth";

  /** The token and the account it belongs to. */
  public static class AuthResult {
    public final String authToken;
    public final String accountName;

    public AuthResult(String authToken, String accountName) {
      this.authToken = authToken;
      this.accountName = accountName;
    }

    @Override
    public String toString() {
      return "AuthResult{account=" + accountName + ", token " + (authToken == null ? "missing" : "present") + "}";
    }
  }

  /**
   * Blocks for at most the given time, so never call it on the main thread. forceValidate drops the
   * cached token first, so the authenticator issues a fresh one.
   */
  public static AuthResult authenticate(Context context, Account account, boolean forceValidate, long timeout, TimeUnit unit)
      throws OperationCanceledException, AuthenticatorException, IOException {
    AccountManager accountManager = AccountManager.get(context);
    if (forceValidate) {
      String cached = accountManager.peekAuthToken(account, AUTH_TOKEN_TYPE);
      if (cached != null) {
        accountManager.invalidateAuthToken(account.type, cached);
      }
    }
    Bundle result = accountManager.getAuthToken(account, AUTH_TOKEN_TYPE, null, false, null, null).getResult(timeout, unit);
    return new AuthResult(result.getString(AccountManager.KEY_AUTHTOKEN), result.getString(AccountManager.KEY_ACCOUNT_NAME));
  }
}
