/*
 * Converts tax-rate rows between provider cursors and TaxRate or ItemTaxRate objects, and queries
 * the inventory provider for the current account's default tax rates, the rates linked to one
 * item, and rates named NO_TAX_APPLIED. Each query walks its cursor through taxRateFromCursor,
 * gathers the results into a list and closes the cursor in a finally block. The Long results come
 * from sumTaxRates adding up the rate fields of such a list.
 */
package com.calvotro.common.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.core.ItemTaxRate;
import com.calvotro.core.api.taxrates.TaxRate;
import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.util.CloverAccount;

import java.util.ArrayList;
import java.util.List;

public class TaxRateHelper {
  /**
   * Columns are looked up by name, so the cursor must include uuid, name, rate and is_default.
   * is_default maps to true only for the value 1, and isNoTax is always false here, even for rows
   * read by getTaxRatesFoNoTax.
   */
  public static TaxRate taxRateFromCursor(Cursor cursor) {

    String id = cursor.getString(cursor.getColumnIndex("uuid"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    Long rate = cursor.getLong(cursor.getColumnIndex("rate"));
    Integer isDefaultValue =
        cursor.getInt(cursor.getColumnIndex("is_default"));
    Object multiplier = TaxRate.TAX_RATE_MULTIPLIER;

    Boolean isDefault = isDefaultValue == 1;
    Boolean isNoTax = false;

    return new TaxRate(id, name, rate, isDefault, isNoTax);
  }

  /**
   * Keys match the column names taxRateFromCursor reads, so a row written from these values can be
   * read back into an equal-looking TaxRate.
   */
  public static ContentValues toContentValues(TaxRate taxRate) {
    ContentValues values = new ContentValues();
    values.put("uuid", taxRate.id);
    values.put("name", taxRate.name);
    values.put("rate", taxRate.rate);
    values.put("is_default", taxRate.isDefault);
    return values;
  }

  public static ContentValues toContentValues(ItemTaxRate itemTaxRate) {
    ContentValues values = new ContentValues();
    values.put("item_uuid", itemTaxRate.itemId);
    values.put("tax_rate_uuid", itemTaxRate.taxRateId);
    return values;
  }

  /**
   * A null projection returns every column. The selection argument is the string "1", which
   * matches rows whose is_default is 1. The result is an empty list, never null, when nothing
   * matches or the provider returns no cursor.
   */
  public static List<TaxRate> getDefaultTaxRates(Context context) {
    Cursor cursor = null;
    List<TaxRate> taxRates = new ArrayList<TaxRate>();
    Uri uri =
        InventoryContract.TaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    try {
      cursor =
          context
              .getContentResolver()
              .query(
                  uri,
                  null,
                  "is_default" + "=?",
                  new String[] {""+1},
                  null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
          TaxRate tr = taxRateFromCursor(cursor);
          taxRates.add(tr);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return taxRates;
  }

  /**
   * Never null, because getDefaultTaxRates always returns a list; with default rates of 50000 and
   * 25000 the result is 75000, and with none it is 0.
   */
  public static Long getDefaultTaxRate(Context context) {
    List<TaxRate> taxRates = getDefaultTaxRates(context);
    return sumTaxRates(taxRates);
  }

  public static List<TaxRate> getTaxRatesForItem(Context context, String itemId) {
    List<TaxRate> taxRates = new ArrayList<TaxRate>();
    // A null item id returns an empty list without querying the provider.
    if (itemId != null) {
      Uri uri =
          InventoryContract.TaxRate.contentForItemsUriWithAccount(CloverAccount.getAccount(context));
      // The projection lists exactly the columns taxRateFromCursor needs; dropping one would make
      // getColumnIndex return -1.
      String[] projection =
          new String[] {
            "uuid",
            "name",
            "rate",
            "is_default",
          };
      Cursor cursor = null;
      try {
        cursor =
            context
                .getContentResolver()
                .query(
                    uri,
                    projection,
                    "item_uuid" + "=?",
                    new String[] {itemId},
                    null);
        if (cursor != null && cursor.getCount() > 0) {
          cursor.moveToFirst();
          while (cursor.isAfterLast() == false) {
            TaxRate taxRate = taxRateFromCursor(cursor);
            taxRates.add(taxRate);
            cursor.moveToNext();
          }
        }
      } finally {
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    return taxRates;
  }

  /**
   * Reads the item-to-tax-rate link rows and returns only their tax_rate_uuid values, one entry
   * per link row.
   */
  public static ArrayList<String> getTaxRateUuidsForItem(Context context, String uuid) {
    ArrayList<String> rateList = new ArrayList<String>();
    Uri uri =
        InventoryContract.ItemTaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    String[] projection = new String[] {"tax_rate_uuid"};
    Cursor cursor = null;
    try {
      cursor =
          context
              .getContentResolver()
              .query(
                  uri,
                  projection,
                  "item_uuid" + "=?",
                  new String[] {uuid},
                  null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
          String taxRateUuid =
              cursor.getString(
                  cursor.getColumnIndex("tax_rate_uuid"));
          rateList.add(taxRateUuid);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return rateList;
  }

  public static Long getTaxRateFoNoTax(Context context) {
    List<TaxRate> taxRates = getTaxRatesFoNoTax(context);
    return sumTaxRates(taxRates);
  }

  /**
   * Selects rates by the exact name NO_TAX_APPLIED; each row is converted the same way as the
   * default rates.
   */
  public static List<TaxRate> getTaxRatesFoNoTax(Context context) {
    Cursor cursor = null;
    List<TaxRate> taxRates = new ArrayList<TaxRate>();
    Uri uri =
        InventoryContract.TaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    try {
      cursor =
          context
              .getContentResolver()
              .query(
                  uri,
                  null,
                  "name" + "=?",
                  new String[] {"NO_TAX_APPLIED"},
                  null);
      if (cursor != null && cursor.getCount() > 0) {
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
          TaxRate tr = taxRateFromCursor(cursor);
          taxRates.add(tr);
          cursor.moveToNext();
        }
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return taxRates;
  }

  /**
   * Returns null for a null list and 0 for an empty one; for example rates 10, 20 and 5 give 35.
   */
  public static Long sumTaxRates(List<TaxRate> taxRates) {

    Long rate = null;
    if (taxRates != null) {
      rate = 0L;
      for (TaxRate tr : taxRates) {
        rate += tr.rate;
      }
    }
    return rate;
  }
}
