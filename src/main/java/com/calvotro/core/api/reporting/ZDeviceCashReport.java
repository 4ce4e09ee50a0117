/*
 * Mutable cash totals for one named device; the no-argument form leaves the name null and every
 * total at zero.
 */
package com.calvotro.core.api.reporting;

public class ZDeviceCashReport {

  public String name;
  public long cashTotal;
  public long cashTransactions;
  public long cashAdded;
  public long cashRemoved;
  public long cashbackTendered;

  public ZDeviceCashReport() {
  }

  public ZDeviceCashReport(String name) {
    this.name = name;
  }
}
