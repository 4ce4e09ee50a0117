// Stands in for the platform SDK: the share of a line item (a split, a payment's part) as a fixed-point fraction.
package com.calvotro.sdk.v3.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.core.internal.calc.Decimal;

import java.math.BigDecimal;
import java.math.RoundingMode;

/** The share times 10,000,000: 10,000,000 is the whole item, 5,000,000 half of it. */
public class LineItemPercent implements Parcelable {
  public static final long WHOLE = 10000000L;
  public static final LineItemPercent ONE_HUNDRED = new LineItemPercent(WHOLE);

  private final long percent;

  public LineItemPercent(long percent) {
    this.percent = percent;
  }

  /** part / whole, rounded half up; a whole of 0 gives the whole item. */
  public LineItemPercent(long part, long whole) {
    this(whole == 0 ? WHOLE : BigDecimal.valueOf(part).multiply(BigDecimal.valueOf(WHOLE))
        .divide(BigDecimal.valueOf(whole), 0, RoundingMode.HALF_UP).longValue());
  }

  public long longValue() {
    return percent;
  }

  /** The share as a fraction: 0.5 for half. */
  public Decimal getValue() {
    return new Decimal(percent, 7);
  }

  /** Anything but exactly the whole item. */
  public boolean isFractional() {
    return percent != WHOLE;
  }

  /** The share of an amount in cents, rounded half up. */
  public long multiply(long amount) {
    return BigDecimal.valueOf(amount).multiply(BigDecimal.valueOf(percent))
        .divide(BigDecimal.valueOf(WHOLE), 0, RoundingMode.HALF_UP).longValue();
  }

  /** The share in percent with up to two decimals: "50%", "33.33%". */
  public String toDisplayString() {
    return BigDecimal.valueOf(percent).divide(BigDecimal.valueOf(WHOLE / 100), 2, RoundingMode.HALF_UP)
        .stripTrailingZeros().toPlainString() + "%";
  }

  @Override
  public boolean equals(Object o) {
    return o instanceof LineItemPercent && ((LineItemPercent) o).percent == percent;
  }

  @Override
  public int hashCode() {
    return Long.hashCode(percent);
  }

  @Override
  public String toString() {
    return toDisplayString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(percent);
  }

  public static final Parcelable.Creator<LineItemPercent> CREATOR = new Parcelable.Creator<LineItemPercent>() {
    @Override
    public LineItemPercent createFromParcel(Parcel in) {
      return new LineItemPercent(in.readLong());
    }

    @Override
    public LineItemPercent[] newArray(int size) {
      return new LineItemPercent[size];
    }
  };
}
