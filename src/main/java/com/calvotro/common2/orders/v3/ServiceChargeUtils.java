/*
 * Reads a merchant's service charge from the merchants content provider and computes the charge
 * for a subtotal. getServiceCharge and getEnabledServiceCharge build the provider URI from the
 * merchant token, map the first row with fromCursor and close the cursor. getEnabledServiceCharge
 * only matches rows whose enabled column is 1. isServiceChargeEnabled reads the flag of whatever
 * getServiceCharge returns. calculateAmount turns the stored percentageDecimal into a fraction and
 * applies it to the subtotal.
 */
package com.calvotro.common2.orders.v3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.provider.MerchantsContract;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.v3.base.ServiceCharge;

import java.math.RoundingMode;

public class ServiceChargeUtils {

  private final static Decimal HUNDRED = new Decimal("100");

  public static boolean isServiceChargeEnabled(Context context, Merchant merchant) {
    ServiceCharge serviceCharge = getServiceCharge(context, merchant);
    // With no service charge row this returns false instead of failing.
    return (serviceCharge != null ? serviceCharge.getEnabled() : false);
  }

  public static ServiceCharge getEnabledServiceCharge(Context context, Merchant merchant) {
    ServiceCharge serviceCharge = null;
    // Only the first matching row is used, even if several are enabled.
    Uri uri = MerchantsContract.ServiceCharge.contentUriWithToken(merchant.getToken());
    Cursor cursor = context.getContentResolver().query(uri,
        null,
        "enabled=?",
        new String[]{"1"},
        null);

    // Checking the count before moveToFirst lets an empty result return null rather than reading
    // an empty cursor.
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      serviceCharge = fromCursor(cursor);
    }

    // The cursor is closed on both the found and not-found paths.
    if (cursor != null) {
      cursor.close();
    }

    return serviceCharge;
  }

  public static ServiceCharge getServiceCharge(Context context, Merchant merchant) {
    ServiceCharge serviceCharge = null;
    Uri uri = MerchantsContract.ServiceCharge.contentUriWithToken(merchant.getToken());
    Cursor cursor = context.getContentResolver().query(uri,
        null,
        null,
        null,
        null);

    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      serviceCharge = fromCursor(cursor);
    }

    if (cursor != null) {
      cursor.close();
    }

    return serviceCharge;
  }

  /**
   * Reads whichever row the cursor is on, so the caller must have positioned it first. An enabled
   * value of exactly 1 maps to true and any other value maps to false.
   */
  public static ServiceCharge fromCursor(Cursor cursor) {
    ServiceCharge serviceCharge = new ServiceCharge();
    serviceCharge.setName(cursor.getString(cursor.getColumnIndex("name")));
    serviceCharge.setEnabled(cursor.getInt(cursor.getColumnIndex("enabled")) == 1);
    serviceCharge.setPercentage(cursor.getLong(cursor.getColumnIndex("percentage")));
    serviceCharge.setPercentageDecimal(cursor.getLong(cursor.getColumnIndex("percentageDecimal")));
    serviceCharge.setId(cursor.getString(cursor.getColumnIndex("id")));
    return serviceCharge;
  }

  /**
   * Writes the same five columns that fromCursor reads back.
   */
  private static ContentValues toContentValues(ServiceCharge serviceCharge) {
    ContentValues values = new ContentValues();
    values.put("id", serviceCharge.getId());
    values.put("name", serviceCharge.getName());
    values.put("percentage", serviceCharge.getPercentage());
    values.put("percentageDecimal", serviceCharge.getPercentageDecimal());
    values.put("enabled", serviceCharge.getEnabled());

    return values;
  }

  public static long calculateAmount(ServiceCharge serviceCharge, long fullSubTotal) {
    long serviceChargeAmount = 0;
    // A missing service charge or a missing percentageDecimal gives an amount of 0.
    if (serviceCharge != null && serviceCharge.getPercentageDecimal() != null) {
      Decimal subInDec = new Decimal(fullSubTotal);

      Decimal per = new Decimal(serviceCharge.getPercentageDecimal().longValue());

      // The stored value is divided by 10000 and then by 100. For example, 150000 becomes 15 and
      // then the fraction 0.15.
      per = Calc.divideFixedScale(per.divide(10000L), HUNDRED);

      // amount is 1/100's of a currency

      Decimal amount = subInDec.multiply(per);
      // Rounds half up to a whole unit. For example, a subtotal of 999 at 0.15 gives 149.85, which
      // rounds to 150.
      amount = amount.setScale(0, RoundingMode.HALF_UP);
      serviceChargeAmount = amount.longValue();
    }
    return serviceChargeAmount;
  }
}
