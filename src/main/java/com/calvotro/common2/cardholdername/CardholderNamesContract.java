/*
 * Defines the content URI and column names for cardholder-name records, each tied to a payment id.
 */
package com.calvotro.common2.cardholdername;

import android.net.Uri;

public final class CardholderNamesContract {

  public static final Uri AUTHORITY_URI = Uri.parse("content://com.calvotro.cardholder_name");

  public interface CardholderNameColumns {
    String CARDHOLDER_NAME = "cardholder_name";
    String PAYMENT_ID = "payment_id";
  }
}
