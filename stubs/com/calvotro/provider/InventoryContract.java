// Stands in for the platform SDK: the contract of the platform's inventory provider.
package com.calvotro.provider;

import android.accounts.Account;
import android.net.Uri;

/**
 * Each table is a directory under the authority. A merchant is picked by its account
 * (account_name/account_type query parameters) or by its auth token (token parameter).
 */
public final class InventoryContract {
  public static final String AUTHORITY = "com.calvotro.inventory";
  public static final Uri AUTHORITY_URI = Uri.parse("content://" + AUTHORITY);
  public static final String PARAM_ACCOUNT_NAME = "account_name";
  public static final String PARAM_ACCOUNT_TYPE = "account_type";
  public static final String PARAM_TOKEN = "token";

  private InventoryContract() {
  }

  static Uri withAccount(Uri uri, Account account) {
    return uri.buildUpon()
        .appendQueryParameter(PARAM_ACCOUNT_NAME, account.name)
        .appendQueryParameter(PARAM_ACCOUNT_TYPE, account.type)
        .build();
  }

  static Uri withToken(Uri uri, String token) {
    return uri.buildUpon().appendQueryParameter(PARAM_TOKEN, token).build();
  }

  public static final class Item {
    public static final String CONTENT_DIRECTORY = "items";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  public static final class Category {
    public static final String CONTENT_DIRECTORY = "categories";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  /** Modifier groups. */
  public static final class Group {
    public static final String CONTENT_DIRECTORY = "modifier_groups";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  public static final class Modifier {
    public static final String CONTENT_DIRECTORY = "modifiers";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  public static final class ItemModifierGroup {
    public static final String CONTENT_DIRECTORY = "item_modifier_groups";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  public static final class Option {
    public static final String CONTENT_DIRECTORY = "options";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }
  }

  public static final class ItemOption {
    public static final String CONTENT_DIRECTORY = "item_options";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);
  }

  public static final class Tag {
    public static final String CONTENT_DIRECTORY = "tags";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }
  }

  public static final class ItemTag {
    public static final String CONTENT_DIRECTORY = "item_tags";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }
  }

  public static final class TaxRate {
    public static final String CONTENT_DIRECTORY = "tax_rates";
    public static final String CONTENT_FOR_ITEMS_DIRECTORY = "tax_rates_for_items";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);
    public static final Uri CONTENT_FOR_ITEMS_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_FOR_ITEMS_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    /** Tax rates joined with the items they apply to. */
    public static Uri contentForItemsUriWithAccount(Account account) {
      return withAccount(CONTENT_FOR_ITEMS_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }

  public static final class ItemTaxRate {
    public static final String CONTENT_DIRECTORY = "item_tax_rates";
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, CONTENT_DIRECTORY);

    public static Uri contentUriWithAccount(Account account) {
      return withAccount(CONTENT_URI, account);
    }

    public static Uri contentUriWithToken(String token) {
      return withToken(CONTENT_URI, token);
    }
  }
}
