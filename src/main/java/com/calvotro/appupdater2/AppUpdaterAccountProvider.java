/*
 * Declares one getter that supplies the app updater's Account.
 */
package com.calvotro.appupdater2;

import android.accounts.Account;

public interface AppUpdaterAccountProvider {
  Account getAppUpdaterAccount();
}
