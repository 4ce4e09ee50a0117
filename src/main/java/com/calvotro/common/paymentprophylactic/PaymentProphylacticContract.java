/*
 * Names shared by PaymentProphylactic and the provider serving its URI: the payments path, its
 * MIME types, and columns for the payment id, the payment JSON and a time string.
 */
package com.calvotro.common.paymentprophylactic;

import android.provider.BaseColumns;

public abstract class PaymentProphylacticContract {
  public static final class Payments implements BaseColumns {
    public static final String CONTENT_DIRECTORY = "payments";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/payments";

    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/payment";

    public static final String PAYMENT_ID = "paymentId";
    public static final String PAYMENT = "payment";

    public static final String TIME = "time";
  }
}
