/*
 * Holds the per-order-type rows of one report; the list passed in is stored and returned as is,
 * without copying.
 */
package com.calvotro.core.api.reporting;

import java.util.List;

import javax.annotation.Nonnull;

public final class OrderTypeSummaryReport<T> {

  private final List<OrderTypeSummaryReportRow<T>> rows;

  public OrderTypeSummaryReport(@Nonnull List<OrderTypeSummaryReportRow<T>> rows) {
    this.rows = rows;
  }

  public List<OrderTypeSummaryReportRow<T>> getRows() {
    return rows;
  }
}
