// Stands in for the platform SDK's merchant-account lookup (com.calvotro.sdk.util.CloverAccount).
package com.calvotro.sdk.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

/**
 * The device's merchant account (type "com.calvotro.account"), or null when none is signed in.
 */
public class CloverAccount {
  public static final String ACCOUNT_TYPE = "com.calvotro.account";

  public static Account getAccount(Context context) {
    Account[] accounts = AccountManager.get(context).getAccountsByType(ACCOUNT_TYPE);
    return accounts.length > 0 ? accounts[0] : null;
  }
}
