// Stands in for the platform SDK: a receipt print job that carries the order itself.
package com.calvotro.sdk.v1.printer.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v3.order.Order;

public class StaticOrderPrintJob extends PrintJob {
  public final Order order;
  /** Whether the service marks the order's line items printed once done. */
  public final boolean markPrinted;

  public static class Builder extends PrintJob.Builder {
    protected Order order;
    protected boolean markPrinted;

    public Builder order(Order order) {
      this.order = order;
      return this;
    }

    public Builder markPrinted(boolean markPrinted) {
      this.markPrinted = markPrinted;
      return this;
    }

    @Override
    public StaticOrderPrintJob build() {
      return new StaticOrderPrintJob(this);
    }
  }

  protected StaticOrderPrintJob(Builder builder) {
    super(builder);
    order = builder.order;
    markPrinted = builder.markPrinted;
  }

  protected StaticOrderPrintJob(Parcel in) {
    super(in);
    order = in.readParcelable(Order.class.getClassLoader());
    markPrinted = in.readInt() != 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(order, flags);
    dest.writeInt(markPrinted ? 1 : 0);
  }

  public static final Parcelable.Creator<StaticOrderPrintJob> CREATOR = new Parcelable.Creator<StaticOrderPrintJob>() {
    @Override
    public StaticOrderPrintJob createFromParcel(Parcel in) {
      return new StaticOrderPrintJob(in);
    }

    @Override
    public StaticOrderPrintJob[] newArray(int size) {
      return new StaticOrderPrintJob[size];
    }
  };
}
