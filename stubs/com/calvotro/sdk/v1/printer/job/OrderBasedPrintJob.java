// Stands in for the platform SDK: a print job about one order, named by its id.
package com.calvotro.sdk.v1.printer.job;

import android.os.Parcel;

import com.calvotro.sdk.v1.printer.Category;

public abstract class OrderBasedPrintJob extends PrintJob {
  public final String orderId;

  public abstract static class Builder extends PrintJob.Builder {
    protected String orderId;

    public Builder orderId(String orderId) {
      this.orderId = orderId;
      return this;
    }

    @Override
    public abstract OrderBasedPrintJob build();
  }

  protected OrderBasedPrintJob(Builder builder) {
    super(builder);
    orderId = builder.orderId;
  }

  protected OrderBasedPrintJob(String orderId, int flags) {
    super(flags, false);
    this.orderId = orderId;
  }

  protected OrderBasedPrintJob(Parcel in) {
    super(in);
    orderId = in.readString();
  }

  @Override
  public abstract Category getPrinterCategory();

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(orderId);
  }
}
