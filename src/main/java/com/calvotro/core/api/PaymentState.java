package com.calvotro.core.api;

public enum PaymentState {
  /**
   * No payments, credits or refunds.
   */
  OPEN,
  /**
   * Has payments which cover the order total.
   */
  PAID,
  /**
   * Has full refunds.
   */
  REFUNDED,
  /**
   * Has credits.
   */
  CREDITED,
  /**
   * Has payments and the payment total is less than the order total.
   */
  PARTIALLY_PAID,
  /**
   * Has partial refunds.
   */
  PARTIALLY_REFUNDED;

  /**
   * Derives a payment state based on the given values.
   *
   * @param paidAmount   The amount that has been paid
   * @param refundAmount The amount that has been refunded
   * @param creditAmount The amount that has been credit
   * @param total        The order total
   * @return the payment state of an order; refunds take precedence over credits, and credits
   * over payments.
   */
  public static PaymentState calcPaymentState(Long paidAmount, Long refundAmount,
      Long creditAmount, Long total) {
    // Process Refunds
    if (refundAmount != null) {
      // Any non-null refund wins even when credits exist. Paid 1000 and refunded 400 gives
      // PARTIALLY_REFUNDED; a refund with no paid amount or at least the paid amount gives
      // REFUNDED.
      if (paidAmount != null && refundAmount < paidAmount) {
        // partially paid, and have refunds
        return PARTIALLY_REFUNDED;
      } else {
        return REFUNDED;
      }
    } else if (creditAmount != null) {
      return CREDITED;
    }
    // Process Payments
    else if (paidAmount != null) {
      // A null total counts as fully paid; total 1000 and paid 600 gives PARTIALLY_PAID, paid 1000
      // or more gives PAID.
      if (total != null && total > paidAmount) {
        // We were not fully paid, so the order is partially paid.
        return PARTIALLY_PAID;
      } else {
        return PAID;
      }
    } else {
      // Reached only when paid, refund and credit are all null; zero amounts still count as
      // present.
      return OPEN;
    }
  }
}
