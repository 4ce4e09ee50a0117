/*
 * Mutable per-employee counts and amounts for payments, refunds and credits; the two-argument
 * constructor stores its uuid argument as id, and all counters start at zero.
 */
package com.calvotro.core.api.reporting;

public class ZEmployee {
  public String id;
  public String name;

  public int numPayments = 0;
  public long paymentsAmount = 0;
  public long tipAmount = 0;

  public int numRefunds = 0;
  public long refundAmount = 0;

  public int numCredits = 0;
  public long creditsAmount = 0;
  public long serviceChargeAmount = 0;

  public ZEmployee() {
  }

  public ZEmployee(String uuid, String name) {
    this.id = uuid;
    this.name = name;
  }
}
