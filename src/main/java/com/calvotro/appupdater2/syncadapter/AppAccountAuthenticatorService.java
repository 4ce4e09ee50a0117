/*
 * Bound service that exposes a stub authenticator: it is built once in onCreate, and onBind hands
 * its binder to AccountManager. Every request method except hasFeatures returns null.
 */
package com.calvotro.appupdater2.syncadapter;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Authenticator for the updater account type "com.calvotro.appupdater.account". The account only
 * carries the app's syncs: it has no credentials, tokens or features, and the application adds it
 * itself, so every request is answered with nothing.
 */
public class AppAccountAuthenticatorService extends Service {
  private Authenticator authenticator;

  @Override
  public void onCreate() {
    super.onCreate();
    // Built in onCreate, which runs before onBind, so onBind never sees a null authenticator.
    authenticator = new Authenticator(this);
  }

  @Override
  public IBinder onBind(Intent intent) {
    // The same binder serves every bind request for the lifetime of the service.
    return authenticator.getIBinder();
  }

  /**
   * A static nested class, so it keeps no reference to the service beyond the Context given to the
   * base class.
   */
  private static class Authenticator extends AbstractAccountAuthenticator {
    Authenticator(Context context) {
      super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
      return null;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
      // Returns null, so no AccountManager flow can add an account through this authenticator.
      return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
      return null;
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
      // No tokens are ever issued; a getAuthToken request receives a null bundle.
      return null;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
      return null;
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
      return null;
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
      // Unlike the other methods, this one does answer: KEY_BOOLEAN_RESULT false tells the caller
      // the account lacks the requested features, even when the features array is empty.
      Bundle result = new Bundle();
      result.putBoolean(android.accounts.AccountManager.KEY_BOOLEAN_RESULT, false);
      return result;
    }
  }
}
