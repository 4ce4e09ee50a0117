/*
 * Computes one row of totals for a single order type by folding payments, refunds and credits, in
 * that order, into a running row. Each apply method returns a new row instead of changing this
 * one, so compute must reassign its local variable after every step. Successful payments raise the
 * count and all four amounts, while refunds and credits only subtract amounts and never touch the
 * count.
 */
package com.calvotro.core.api.reporting;

import javax.annotation.Nonnegative;
import javax.annotation.Nonnull;

public class OrderTypeSummaryReportRow<T> extends BaseSummaryReport {

  private final T orderType;

  public OrderTypeSummaryReportRow(@Nonnull T orderType, @Nonnegative long count, long amount,
                                   long tipAmount, long taxAmount, long serviceChargeAmount) {
    this.orderType = orderType;
    this.count = count;
    this.amount = amount;
    this.tipAmount = tipAmount;
    this.taxAmount = taxAmount;
    this.serviceChargeAmount = serviceChargeAmount;
  }

  public T getOrderType() {
    return orderType;
  }

  public static <T> OrderTypeSummaryReportRow<T> compute(
          @Nonnull T orderType,
          @Nonnull Iterable<PaymentOrderIdRow> payments,
          @Nonnull Iterable<RefundOrderIdRow> refunds,
          @Nonnull Iterable<CreditOrderIdRow> credits,
          long nonRevenueAmount) {
    // Starts amount at minus the non-revenue amount, so a nonRevenueAmount of 500 followed by
    // successful payments totalling 3000 ends at 2500.
    OrderTypeSummaryReportRow<T> row =
        new OrderTypeSummaryReportRow<T>(orderType, 0, -nonRevenueAmount, 0, 0, 0);

    for (PaymentOrderIdRow it : payments) {
      row = row.apply(it);
    }
    for (RefundOrderIdRow it : refunds) {
      row = row.apply(it);
    }
    for (CreditOrderIdRow it : credits) {
      row = row.apply(it);
    }
    return row;
  }

  /**
   * Only a result exactly equal to "success" counts; any other value, including null, returns this
   * same row unchanged.
   */
  public OrderTypeSummaryReportRow<T> apply(@Nonnull PaymentOrderIdRow r) {
    return "success".equals(r.paymentResult) ? new OrderTypeSummaryReportRow<T>(
            orderType,
            count + 1,
            amount + r.paymentAmount,
            tipAmount + r.paymentTipAmount,
            taxAmount + r.paymentTaxAmount,
            serviceChargeAmount + r.paymentServiceChargeAmount) : this;
  }

  /**
   * Refunds lower amount, tax and service charge but keep the tip total and the count as they are,
   * so the tip part of net is never reduced here.
   */
  public OrderTypeSummaryReportRow<T> apply(@Nonnull RefundOrderIdRow r) {
    return new OrderTypeSummaryReportRow<T>(
            orderType,
            count,
            amount - r.refundAmount,
            tipAmount,
            taxAmount - r.refundTaxAmount,
            serviceChargeAmount - r.refundServiceChargeAmount);
  }

  public OrderTypeSummaryReportRow<T> apply(@Nonnull CreditOrderIdRow r) {
    return new OrderTypeSummaryReportRow<T>(
            orderType,
            count,
            amount - r.creditAmount,
            tipAmount,
            taxAmount - r.creditTaxAmount,
            serviceChargeAmount);
  }
}
