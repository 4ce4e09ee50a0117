/*
 * Loads tax rates from the inventory provider for the context's account, filtered by the default
 * flag, by item, or by whether the name is NO_TAX_APPLIED. Each query hands its cursor to
 * getTaxRatesFromCursor, which maps every row with taxRateFromCursor and closes the cursor.
 * sumTaxRates adds up a loaded list. getTaxAmount applies a list of rates to a price by wrapping
 * the price in a one-item order and deferring to OrderUtils.tax.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.provider.InventoryContract;
import com.calvotro.sdk.util.CloverAccount;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;

import java.util.ArrayList;
import java.util.List;

public class TaxRateHelper {

  /**
   * Reads the cursor's current row. The caller positions it, and an is_default value of exactly 1
   * maps to true.
   */
  public static TaxRate taxRateFromCursor(Cursor cursor) {

    String id = cursor.getString(cursor.getColumnIndex("uuid"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    Long rate = cursor.getLong(cursor.getColumnIndex("rate"));
    Integer isDefault = cursor.getInt(cursor.getColumnIndex("is_default"));

    TaxRate taxRate = new TaxRate();
    taxRate.setId(id);
    taxRate.setName(name);
    taxRate.setRate(rate);
    taxRate.setIsDefault(isDefault == 1);
    return taxRate;
  }

  /**
   * A null cursor gives an empty list. Otherwise rows are mapped in query order and the cursor is
   * closed, including when it is empty.
   */
  private static List<TaxRate> getTaxRatesFromCursor(Cursor cursor) {
    List<TaxRate> taxRates = new ArrayList<TaxRate>();

    if (cursor != null) {
      if (cursor.getCount() > 0) {
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
          TaxRate tr = taxRateFromCursor(cursor);
          taxRates.add(tr);
          cursor.moveToNext();
        }
      }
      cursor.close();
    }
    return taxRates;
  }

  public static List<TaxRate> getDefaultTaxRates(Context context) {
    // Only rows whose is_default column is 1 are returned.
    Uri uri = InventoryContract.TaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    Cursor cursor = context.getContentResolver().query(uri,
                                                       null,
                                                       "is_default=?",
                                                       new String[] {"1"},
                                                       null);
    return getTaxRatesFromCursor(cursor);
  }

  public static Long getDefaultTaxRate(Context context) {
    List<TaxRate> taxRates = getDefaultTaxRates(context);
    // The list from getDefaultTaxRates is never null, so this yields 0 rather than null when there
    // are no default rates. For example, rates of 500000 and 250000 sum to 750000.
    return sumTaxRates(taxRates);
  }

  public static List<TaxRate> getTaxRatesForItem(Context context, String itemId) {

    List<TaxRate> taxRates;
    // A null item id returns an empty list without querying.
    if (itemId == null) {
      taxRates = new ArrayList<TaxRate>();
    } else {
      Uri cfuri = InventoryContract.TaxRate.contentForItemsUriWithAccount(CloverAccount.getAccount(context));
      // The projection names exactly the four columns that taxRateFromCursor looks up, so none of
      // its column lookups miss.
      String[] projection = new String[] {"uuid",
                                          "name",
                                          "rate",
                                          "is_default"};
      Cursor cursor =
          context.getContentResolver()
                 .query(cfuri, projection, "item_uuid=?", new String[] {itemId}, null);

      taxRates = getTaxRatesFromCursor(cursor);
    }
    return taxRates;
  }

  /**
   * Sum of the tax rates named NO_TAX_APPLIED.
   */
  public static Long getTaxRateForNoTax(Context context) {
    List<TaxRate> taxRates = getTaxRatesForNoTax(context);
    return sumTaxRates(taxRates);
  }

  /**
   * Get the tax rates named NO_TAX_APPLIED.
   */
  public static List<TaxRate> getTaxRatesForNoTax(Context context) {
    Uri uri = InventoryContract.TaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    // Matches rows by the exact name NO_TAX_APPLIED. getAllTaxRates returns the complement of this
    // set.
    Cursor cursor = context.getContentResolver().query(uri,
                                                       null,
                                                       "name=?",
                                                       new String[] {"NO_TAX_APPLIED"},
                                                       null);
    return getTaxRatesFromCursor(cursor);
  }

  public static List<TaxRate> getAllTaxRates(Context context) {
    Uri uri = InventoryContract.TaxRate.contentUriWithAccount(CloverAccount.getAccount(context));
    Cursor cursor = context.getContentResolver().query(uri,
                                                       null,
                                                       "name!=?",
                                                       new String[] {"NO_TAX_APPLIED"},
                                                       null);
    return getTaxRatesFromCursor(cursor);
  }

  /**
   * Returns the sum of the rates in the list, or null if the list is null.
   */
  public static Long sumTaxRates(List<TaxRate> taxRates) {
    // A null list gives null, while an empty list gives 0. Rates that are null are skipped rather
    // than counted as 0.
    Long rate = null;
    if (taxRates == null) {
      return null;
    }
    rate = 0L;
    for (TaxRate tr : taxRates) {
      if (tr.getRate() != null) {
        rate += tr.getRate();
      }
    }

    return rate;
  }

  public static long getTaxAmount(long price, List<TaxRate> taxRates) {
    // A zero price or a null or empty rate list returns 0 without building an order.
    if (price == 0 || taxRates == null || taxRates.isEmpty()) {
      return 0;
    }
    // Builds a throwaway order holding only this price and these rates, so the tax comes from the
    // same OrderUtils.tax logic used for real orders.
    LineItem lineItem = new LineItem();
    lineItem.setPrice(price);
    lineItem.setTaxRates(taxRates);

    ArrayList<LineItem> lineItems = new ArrayList<>();
    lineItems.add(lineItem);

    Order order = new Order();
    order.setLineItems(lineItems);

    return OrderUtils.tax(order);
  }

}
