/*
 * Holds a report time range as nullable Longs and six long totals that each start at zero.
 */
package com.calvotro.common.message;

public class ZReportRequest {

  public Long startTimestamp;
  public Long endTimestamp;
  public long openingTotal = 0;
  public long closingTotal = 0;
  public long cashSales = 0;
  public long additions = 0;
  public long withdrawals = 0;
  public long amountUnloaded = 0;
}
