/*
 * Wraps one ZReport, which holds keyed amount maps, payment, credit and refund totals with their
 * tax amounts, and per-employee figures in ZEmployee.
 */
package com.calvotro.common.message;

import java.util.HashMap;

public class ZReportResponse {
  public ZReport report;

  public static class ZReport {
    /**
     * Only this map is created up front. The other maps stay null until assigned, so readers must
     * check them before use.
     */
    public HashMap<String, Long> paymentsByCardType = new HashMap<>();

    public HashMap<String, Long> paymentsByTender;
    public HashMap<String, Long> creditsByTender;
    public HashMap<String, Long> refundsByTender;
    public HashMap<String, ZEmployee> employeeStats;

    public long paymentAmount;
    public long paymentTaxAmount;
    public long creditAmount;
    public long creditTaxAmount;
    public long refundAmount;
    public long refundTaxAmount;
  }

  /**
   * Holds per-employee counts as ints and amounts as longs; every field starts at zero or null.
   */
  public static class ZEmployee {
    public String name;
    public int numPayments;
    public int numCredits;
    public int numRefunds;
    public long paymentsAmount;
    public long creditsAmount;
    public long refundAmount;
    public long tipAmount;
  }

}
