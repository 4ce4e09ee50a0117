/*
 * Sums count and all four amounts over every payment given, whatever its result; a null iterable
 * leaves every total at zero.
 */
package com.calvotro.core.api.reporting;

public class PaymentSummaryReport extends BaseSummaryReport {

  public PaymentSummaryReport(Iterable<PaymentOrderIdRow> payments) {
    if (payments != null) {
      for (PaymentOrderIdRow p : payments) {
        this.count += 1;
        this.amount += p.paymentAmount;
        this.tipAmount += p.paymentTipAmount;
        this.taxAmount += p.paymentTaxAmount;
        this.serviceChargeAmount += p.paymentServiceChargeAmount;
      }
    }
  }
}
