/*
 * Forwards payment, refund, credit and credit-refund events to a content provider registered under
 * the transactions authority, using provider call methods named by the METHOD_ constants. Each
 * public method follows the same path: confirm the provider is installed and the item or id is
 * present, pack the account and the item (or, for voids, the payment id) into a Bundle under the
 * ARG_ keys, call the provider, and read the ARG_SUCCESS flag from the reply. A missing provider,
 * a null id, a null reply or an IllegalArgumentException each yield false.
 */
package com.calvotro.common2.payments;

import android.accounts.Account;
import android.content.Context;
import android.os.Bundle;

import com.calvotro.common.providers.TransactionContract;
import com.calvotro.sdk.internal.util.UnstableCallClient;
import com.calvotro.sdk.v3.payments.Credit;
import com.calvotro.sdk.v3.payments.CreditRefund;
import com.calvotro.sdk.v3.payments.Payment;
import com.calvotro.sdk.v3.payments.Refund;

public class TransactionEvents {
  /**
   * The method names are sent as the provider call method and the ARG_ keys name the Bundle
   * entries, so the provider must use exactly these strings.
   */
  public static final String METHOD_ADD_PAYMENT = "addPayment";
  public static final String METHOD_ADD_REFUND = "addRefund";
  public static final String METHOD_ADD_CREDIT = "addCredit";
  public static final String METHOD_ADD_CREDIT_REFUND = "addCreditRefund";
  public static final String METHOD_UPDATE_PAYMENT = "updatePayment";
  public static final String METHOD_VOID_PAYMENT = "voidPayment";
  public static final String METHOD_UPDATE_CREDIT = "updateCredit";

  public static final String ARG_ACCOUNT = "account";
  public static final String ARG_SUCCESS = "success";
  public static final String ARG_PAYMENT = "payment";
  public static final String ARG_PAYMENT_ID = "paymentId";
  public static final String ARG_REFUND = "refund";
  public static final String ARG_CREDIT = "credit";
  public static final String ARG_CREDIT_REFUND = "credit_refund";
  public static final String ARG_FAILURE = "failure";

  /**
   * resolveContentProvider returns null when no provider holds the authority. The
   * NullPointerException catch turns a null context into false instead of a crash.
   */
  private static boolean transactionsProviderExists(Context context) {
    boolean result = false;
    try {
      result = context.getPackageManager().resolveContentProvider("com.calvotro.transactions", 0) != null;
    } catch (NullPointerException npe) {
    }
    return result;
  }

  public static boolean addPayment(Context context, Account account, Payment payment) {
    boolean result = false;
    // The provider check runs first, so with no provider installed even a null payment returns
    // false; otherwise payment must be non-null because its id is read.
    if (transactionsProviderExists(context) && payment.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_PAYMENT, payment);
      try {
        // DEFAULT_RESULT, whose success flag is false, goes as the last argument to the client.
        // The result is true only when a reply arrives whose success entry is true, because
        // getBoolean defaults to false for a missing key.
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_ADD_PAYMENT, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    // An IllegalArgumentException from the call is swallowed, leaving result false.
    return result;
  }

  public static boolean addRefund(Context context, Account account, Refund refund) {
    boolean result = false;
    // Same flow as addPayment, with the refund stored under ARG_REFUND; refund must be non-null
    // once the provider exists.
    if (transactionsProviderExists(context) && refund.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_REFUND, refund);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_ADD_REFUND, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  public static boolean addCredit(Context context, Account account, Credit credit) {
    boolean result = false;
    if (transactionsProviderExists(context) && credit.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_CREDIT, credit);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_ADD_CREDIT, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  public static boolean addCreditRefund(Context context, Account account, CreditRefund creditRefund) {
    boolean result = false;
    // ARG_CREDIT_REFUND is spelled with an underscore, unlike the other keys, so the provider must
    // read exactly that spelling.
    if (transactionsProviderExists(context) && creditRefund.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_CREDIT_REFUND, creditRefund);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_ADD_CREDIT_REFUND, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  public static boolean updatePayment(Context context, Account account, Payment payment) {
    boolean result = false;
    // Sends the same extras as addPayment; only the method name differs, so that name alone tells
    // an update from an add.
    if (transactionsProviderExists(context) && payment.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_PAYMENT, payment);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_UPDATE_PAYMENT, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  public static boolean voidPaymentId(Context context, Account account, String paymentId) {
    boolean result = false;
    // Only the payment id travels here, as a plain string under ARG_PAYMENT_ID; a null id returns
    // false without contacting the provider.
    if (transactionsProviderExists(context) && paymentId != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putString(ARG_PAYMENT_ID, paymentId);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_VOID_PAYMENT, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  public static boolean updateCredit(final Context context, final Account account, final Credit credit) {
    boolean result = false;
    // Mirrors addCredit but uses the update method name; credit must be non-null once the provider
    // exists.
    if (transactionsProviderExists(context) && credit.getId() != null) {
      Bundle extras = new Bundle();
      extras.putParcelable(ARG_ACCOUNT, account);
      extras.putParcelable(ARG_CREDIT, credit);
      try {
        Bundle response = new UnstableCallClient(context.getContentResolver(), TransactionContract.AUTHORITY_URI).call(METHOD_UPDATE_CREDIT, null, extras, DEFAULT_RESULT);
        result = response != null && response.getBoolean(ARG_SUCCESS, false);
      } catch (IllegalArgumentException e) {
      }
    }
    return result;
  }

  /**
   * Built and flagged false by the static block when the class is initialized, which happens
   * before any public method can pass it to a call.
   */
  private static Bundle DEFAULT_RESULT = new Bundle();
  static {
    DEFAULT_RESULT.putBoolean(TransactionEvents.ARG_SUCCESS,false);
  }

}
