/*
 * Card function kinds carried in PaymentCard.cardFunction.
 */
package com.calvotro.core.api.payments;

public enum CardFunction {
  CREDIT,
  DEBIT,
  PREPAID,
  PINLESS_DEBIT,
  SIGNATURE_DEBIT,
  EBT,
  SNAP,
}
