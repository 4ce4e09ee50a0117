package com.calvotro.core.api;

/**
 * A subset of payment information. This class is used when all the information associated with a
 * payment is not needed. See {@link Payment} for more detailed information on payments.
 */
public class PaymentSummary {

  /**
   * The unique identifier.
   */
  public String id;
  /**
   * The amount of the payment in the lowest decimal currency unit (for example, $1.00 would be
   * represented by 100).
   */
  public Long amount;

  /**
   * The merchant tender associated with this payment.
   */
  public String merchantTenderId;

  /**
   * Label describing the merchant tender such as 'CREDIT CARD', 'Account Bill', etc.
   */
  public String merchantTenderLabel;

  /**
   * Key used to look up the legacy {@link Tender}.
   */
  public String merchantTenderLabelKey;

  /**
   * Return the Tender for this PaymentSummary instance
   */
  public Tender getTender() {
    // The legacy tender is found by label key alone; id and label play no part.
    return Tender.getLegacyTender(merchantTenderLabelKey);
  }

}
