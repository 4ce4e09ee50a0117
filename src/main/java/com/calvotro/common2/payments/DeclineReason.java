package com.calvotro.common2.payments;

import android.content.Context;

import com.calvotro.common.R;

/**
 * Why a payment's receipt says it did not go through: the card was declined, or the payment was
 * voided afterwards.
 */
public enum DeclineReason {
  DECLINE(R.string.decline_reason_decline),
  VOID(R.string.decline_reason_void);

  /**
   * A string resource id, resolved with the context given to getMessage, so the word follows that
   * context's language.
   */
  private final int messageResId;

  DeclineReason(int messageResId) {
    this.messageResId = messageResId;
  }

  /** The word the receipt prints for this reason. */
  public String getMessage(Context context) {
    return context.getString(messageResId);
  }
}
