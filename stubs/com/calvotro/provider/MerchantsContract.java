// Stands in for the platform SDK: the contract of the platform's merchants provider.
package com.calvotro.provider;

import android.accounts.Account;
import android.net.Uri;

/** A merchant is picked by its account (account_name/account_type) or by its auth token (token). */
public final class MerchantsContract {
  public static final String AUTHORITY = "com.calvotro.merchants";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);

  private MerchantsContract() {
  }

  public static final class Employees {
    public static final String CONTENT_DIRECTORY = "employees";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return InventoryContract.withAccount(CONTENT_URI, account);
    }
  }

  public static final class LocalProperties {
    public static final String CONTENT_DIRECTORY = "local_properties";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return InventoryContract.withAccount(CONTENT_URI, account);
    }
  }

  public static final class ServiceCharge {
    public static final String CONTENT_DIRECTORY = "service_charge";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return InventoryContract.withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return InventoryContract.withToken(CONTENT_URI, token);
    }
  }
}
