/*
 * Shared totals that subclasses fill through protected fields and callers read as boxed Longs.
 */
package com.calvotro.core.api.reporting;

public class BaseSummaryReport {

  protected long count = 0;
  protected long amount = 0;
  protected long tipAmount = 0;
  protected long taxAmount = 0;
  protected long serviceChargeAmount = 0;

  public Long getCount() {
    return count;
  }

  public Long getAmount() {
    return amount;
  }

  public Long getTipAmount() {
    return tipAmount;
  }

  public Long getTaxAmount() {return taxAmount;}

  public Long getServiceChargeAmount() {return serviceChargeAmount;}

  /**
   * Net adds tip to amount only, leaving tax and service charge out: an amount of 1000 and a tip
   * of 150 give 1150.
   */
  public Long getNet() {
    return amount + tipAmount;
  }

  @Deprecated
  public Long getTotal() {
    return getNet();
  }
}
