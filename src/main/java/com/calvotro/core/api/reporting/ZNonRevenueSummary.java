/*
 * Two plain counters: a number sold and a non-revenue amount.
 */
package com.calvotro.core.api.reporting;

public class ZNonRevenueSummary {
  public long numSold;
  public long nonRevenueAmt;
}
