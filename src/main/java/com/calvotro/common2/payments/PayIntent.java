/*
 * Reads the TransactionSettings parcelable from an intent's EXTRA_TRANSACTION_SETTINGS through
 * Builder into a PayIntent whose field is final.
 */
package com.calvotro.common2.payments;

import android.content.Intent;

import com.calvotro.sdk.v3.payments.TransactionSettings;

/**
 * The payment options a pay intent carries; built from the intent's extras.
 */
public class PayIntent {
  public static final String EXTRA_TRANSACTION_SETTINGS = "clover.intent.extra.TRANSACTION_SETTINGS";

  public final TransactionSettings transactionSettings;

  private PayIntent(TransactionSettings transactionSettings) {
    this.transactionSettings = transactionSettings;
  }

  public static class Builder {
    private TransactionSettings transactionSettings;

    public Builder intent(Intent intent) {
      // An intent without the extra leaves transactionSettings null, and build passes that null
      // on. Calling build without intent also yields null settings.
      transactionSettings = intent.getParcelableExtra(EXTRA_TRANSACTION_SETTINGS);
      return this;
    }

    public PayIntent build() {
      return new PayIntent(transactionSettings);
    }
  }
}
