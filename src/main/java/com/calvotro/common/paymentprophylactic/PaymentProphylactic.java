/*
 * Stores payments as JSON rows through a content provider at the payments path under the given
 * authority, and checks new payments against those rows to flag repeats recorded within the last
 * hour. add writes the id, the JSON and a timestamp string. isDuplicate reads every row back,
 * rebuilds each Payment from its JSON, compares order id, card type and last 4 digits through the
 * static isDuplicate, and only then parses the stored time. Provider calls catch and print their
 * exceptions, so failures show up as an empty or partial list, false or zero instead of being
 * thrown.
 */
package com.calvotro.common.paymentprophylactic;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.calvotro.sdk.v3.payments.CardType;
import com.calvotro.sdk.v3.payments.Payment;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class PaymentProphylactic {

  static String TAG = PaymentProphylactic.class.getSimpleName();

  /**
   * One hour in milliseconds (3,600,000); a matching stored row counts as a duplicate only while
   * its time plus this is still after now.
   */
  static long TIMEOUT = TimeUnit.HOURS.toMillis(1);

  private final Context context;
  private final Uri uri;

  public PaymentProphylactic(Context context, String authority) {
    this.context = context;
    uri = Uri.withAppendedPath(Uri.parse("content://" + authority), PaymentProphylacticContract.Payments.CONTENT_DIRECTORY);
  }

  List<Payment> get() {
    List<Payment> payments = new ArrayList<Payment>();
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          // A row whose JSON fails to parse ends the loop through the catch, so the list returned
          // holds only the rows read before it.
          Payment payment = new Payment(cursor.getString(cursor.getColumnIndex(PaymentProphylacticContract.Payments.PAYMENT)));
          payments.add(payment);
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return payments;
  }

  public void add(Payment payment) {
    ContentValues contentValues = new ContentValues();
    contentValues.put(PaymentProphylacticContract.Payments.PAYMENT_ID, payment.getId());
    contentValues.put(PaymentProphylacticContract.Payments.PAYMENT, payment.getJSONObject().toString());
    // Timestamp.toString gives yyyy-mm-dd hh:mm:ss.fffffffff in local time, the form
    // Timestamp.valueOf in isDuplicate parses back.
    contentValues.put(PaymentProphylacticContract.Payments.TIME, new Timestamp(System.currentTimeMillis()).toString());
    try {
      context.getContentResolver().insert(uri, contentValues);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * A null selection deletes every row under the URI.
   */
  public void delete() {
    try {
      context.getContentResolver().delete(uri, null, null);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void delete(Payment payment) {
    delete(payment.getId());
  }

  public void delete(String paymentId) {
    try {
      context.getContentResolver().delete(uri, PaymentProphylacticContract.Payments.PAYMENT_ID + "=?", new String[]{paymentId});
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Checks if {@code payment} is a duplicate of a stored payment recorded within the timeout
   * period.
   */
  public boolean isDuplicate(Payment payment) {
    Cursor cursor = null;
    try {
      cursor = context.getContentResolver().query(uri, null, null, null, null);
      if (cursor != null && cursor.moveToFirst()) {
        while (!cursor.isAfterLast()) {
          Payment existing = new Payment(cursor.getString(cursor.getColumnIndex(PaymentProphylacticContract.Payments.PAYMENT)));
          if (isDuplicate(payment, existing)) {
            // The time is parsed only for rows that match, so a bad time string on a matching row
            // ends the whole scan through the catch and the method returns false.
            String timestampStr  = cursor.getString(cursor.getColumnIndex(PaymentProphylacticContract.Payments.TIME));
            long timestamp = Timestamp.valueOf(timestampStr).getTime();
            long now = System.currentTimeMillis();
            // Example: a row stored at 10:00 with now at 10:59 gives true; with now at exactly
            // 11:00 the sum equals now, so it is not counted.
            if (timestamp + TIMEOUT > now) {
              return true;
            }
          }
          cursor.moveToNext();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return false;
  }

  /**
   * Gets the number of entries in the DB, same as:
   *   get() size
   * but will be faster
   */
  public int getCount() {
    Cursor cursor = null;
    try {
      // Asks for one aggregated column, so no payment JSON is read or parsed as it is in get.
      cursor = context.getContentResolver().query(uri, new String[]{"count(*) AS count"}, null, null, null);
      if(cursor != null && cursor.moveToNext()) {
        return cursor.getInt(0);  // first column has the answer
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    // Also reached on an exception or a null or empty cursor, so zero does not tell failure apart
    // from an empty table.
    return 0;
  }

  private static String getOrderId(Payment payment) {
    // Null when the payment or its order is missing; two payments that both lack an order then
    // compare as equal in isDuplicate.
    return payment != null && payment.hasOrder() ? payment.getOrder().getId() : null;
  }

  private static CardType getCardType(Payment payment) {
    return payment != null && payment.hasCardTransaction() ? payment.getCardTransaction().getCardType() : null;
  }

  private static String getLast4(Payment payment) {
    return payment != null && payment.hasCardTransaction() ? payment.getCardTransaction().getLast4() : null;
  }

  /**
   * Compares 2 payments to see if they are duplicates of each other.
   */
  static boolean isDuplicate(Payment p1, Payment p2) {
     // We can't consider amex to be a duplicate
    return (getCardType(p1) != CardType.AMEX || getCardType(p2) != CardType.AMEX)
        // If the order, card type or last4 digits of the card are different, they're not duplicates
        && nullOrEqual(getOrderId(p1), getOrderId(p2))
        && nullOrEqual(getCardType(p1), getCardType(p2))
        && nullOrEqual(getLast4(p1), getLast4(p2));
  }

  /**
   * Null matches only null; otherwise obj1.equals decides, so for example two missing last4 values
   * count as equal.
   */
  public static boolean nullOrEqual(Object obj1, Object obj2) {
    return obj1 == null ? obj2 == null : obj1.equals(obj2);
  }

}
