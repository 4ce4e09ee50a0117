/*
 * Builds a PaymentRecordWrapper through PaymentRecordWrapper.newInstance, then copies German card
 * transaction fields from the payment into the record's card extra map. Each value is stored under
 * a key spelled the same as its field name. Copying happens only when the record has a card and
 * the payment's gerReceiptType is set; otherwise the wrapper is returned as built. After that
 * gate, each remaining field is copied only when it is non-null, so an absent value leaves no key
 * rather than a null entry.
 */
package com.calvotro.common.base;

import com.calvotro.core.api.payments.PaymentRecord;

import java.util.HashMap;

public class GermanPaymentRecordWrapper {

  /**
   * When the record has a card, payment.getPaymentCard() and its transactionData are dereferenced
   * without checks, so both must be non-null then.
   */
  public static PaymentRecordWrapper newInstance(PaymentWrapper payment, String employeeId) {
    PaymentRecordWrapper recordWrapper = PaymentRecordWrapper.newInstance(payment, employeeId);

    // The values below are written into the card of the record obtained here.
    PaymentRecord paymentRecord = recordWrapper.getPaymentRecord();

    // With no card there is nothing to annotate, and the wrapper is returned unchanged.
    if (paymentRecord.card != null) {
      // gerReceiptType acts as the gate: if it is null, none of the other ger fields are copied,
      // even when they hold values.
      if (payment.getPaymentCard().transactionData.gerReceiptType != null) {
        // The map is created only when missing; entries already present are kept, and a key that
        // is reused here is overwritten by put.
        if (paymentRecord.card.extra == null) {
          paymentRecord.card.extra = new HashMap<>();
        }

        // Keys match the field names exactly, and anything reading the extra map must use these
        // same strings.
        paymentRecord.card.extra
                .put("gerReceiptType", payment.getPaymentCard().transactionData.gerReceiptType);

        // Each field below follows the same pattern: if it is null it is skipped, so the map never
        // gets a key mapped to null from this method.
        if (payment.getPaymentCard().transactionData.gerCardPan != null) {
          paymentRecord.card.extra
                  .put("gerCardPan", payment.getPaymentCard().transactionData.gerCardPan);
        }

        if (payment.getPaymentCard().transactionData.gerCardSeqNumber != null) {
          paymentRecord.card.extra
                  .put("gerCardSeqNumber", payment.getPaymentCard().transactionData.gerCardSeqNumber);
        }

        if (payment.getPaymentCard().transactionData.gerConfigMerchantId != null) {
          paymentRecord.card.extra
                  .put("gerConfigMerchantId", payment.getPaymentCard().transactionData.gerConfigMerchantId);
        }

        if (payment.getPaymentCard().transactionData.gerConfigProductLabel != null) {
          paymentRecord.card.extra
                  .put("gerConfigProductLabel", payment.getPaymentCard().transactionData.gerConfigProductLabel);
        }

        if (payment.getPaymentCard().transactionData.gerCustomerPaymentDOL != null) {
          paymentRecord.card.extra
                  .put("gerCustomerPaymentDOL", payment.getPaymentCard().transactionData.gerCustomerPaymentDOL);
        }

        if (payment.getPaymentCard().transactionData.gerExpirationDate != null) {
          paymentRecord.card.extra
                  .put("gerExpirationDate", payment.getPaymentCard().transactionData.gerExpirationDate);
        }

        if (payment.getPaymentCard().transactionData.gerHostResponseAidParBMP53 != null) {
          paymentRecord.card.extra
                  .put("gerHostResponseAidParBMP53", payment.getPaymentCard().transactionData.gerHostResponseAidParBMP53);
        }

        if (payment.getPaymentCard().transactionData.gerHostResponsePrintDataBM60 != null) {
          paymentRecord.card.extra
                  .put("gerHostResponsePrintDataBM60", payment.getPaymentCard().transactionData.gerHostResponsePrintDataBM60);
        }

        if (payment.getPaymentCard().transactionData.gerMerchantPaymentDOL != null) {
          paymentRecord.card.extra
                  .put("gerMerchantPaymentDOL", payment.getPaymentCard().transactionData.gerMerchantPaymentDOL);
        }

        if (payment.getPaymentCard().transactionData.gerOldTraceNumber != null) {
          paymentRecord.card.extra
                  .put("gerOldTraceNumber", payment.getPaymentCard().transactionData.gerOldTraceNumber);
        }

        if (payment.getPaymentCard().transactionData.gerReceiptNumber != null) {
          paymentRecord.card.extra
                  .put("gerReceiptNumber", payment.getPaymentCard().transactionData.gerReceiptNumber);
        }

        if (payment.getPaymentCard().transactionData.gerTerminalID != null) {
          paymentRecord.card.extra
                  .put("gerTerminalID", payment.getPaymentCard().transactionData.gerTerminalID);
        }

        if (payment.getPaymentCard().transactionData.gerTraceNumber != null) {
          paymentRecord.card.extra
                  .put("gerTraceNumber", payment.getPaymentCard().transactionData.gerTraceNumber);
        }

        if (payment.getPaymentCard().transactionData.gerTransactionType != null) {
          paymentRecord.card.extra
                  .put("gerTransactionType", payment.getPaymentCard().transactionData.gerTransactionType);
        }

        // Date and time are stored as two separate keys and are not combined.
        if (payment.getPaymentCard().transactionData.gerTxDate != null) {
          paymentRecord.card.extra
                  .put("gerTxDate", payment.getPaymentCard().transactionData.gerTxDate);
        }

        if (payment.getPaymentCard().transactionData.gerTxTime != null) {
          paymentRecord.card.extra
                  .put("gerTxTime", payment.getPaymentCard().transactionData.gerTxTime);
        }
      }
    }

    // Returns the same wrapper instance that PaymentRecordWrapper.newInstance created.
    return recordWrapper;
  }
}
