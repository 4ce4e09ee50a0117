package com.calvotro.core.api.payments;

/**
 * Encoding scheme for tenders that aide in performing the necessary operations
 * on the GBF drivers
 */

public enum TenderSource {
  /** MSR Swiped credit/debit card */
  MSR,
  /**
   * Payment is being made with a Gift, Loyalty, or Statement Credit card (card that uses just an account number)
   * that needs to be handed off to the GBF
   */
  GBF,
  /**
   * Presumably an EMV transaction
   */
  AID,
  /**
   * No tender source applies.
   */
  NONE
}
