package com.calvotro.common.util;

import com.calvotro.core.internal.calc.Decimal;

/**
 * The share of a line item that applies, as a fixed-point long: ONE_HUNDRED_PERCENT (10,000,000)
 * is the whole item, so 5,000,000 is half of it.
 */
public final class LineItemPercent {
  public static final long ONE_HUNDRED_PERCENT = 10000000L;

  private final long percent;

  public LineItemPercent(long percent) {
    this.percent = percent;
  }

  /** The share as a fraction of the whole: 0.5 for half. */
  public Decimal getValue() {
    // Scale 7 matches ONE_HUNDRED_PERCENT = 10^7, so the quotient is exact: 3,333,333 gives
    // 0.3333333.
    return new Decimal(percent).divide(new Decimal(ONE_HUNDRED_PERCENT), 7, java.math.RoundingMode.HALF_UP);
  }

  /** This share of an amount, rounded half up to a whole minor unit: half of 333 is 167. */
  public long multiply(long amount) {
    return new Decimal(amount).multiply(getValue()).setScale(0, java.math.RoundingMode.HALF_UP).longValue();
  }
}
