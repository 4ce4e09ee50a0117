// Stands in for the platform SDK: a receipt print job for one credit of an order, carried along or named by id.
package com.calvotro.sdk.v1.printer.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.payments.Credit;

public class StaticCreditPrintJob extends PrintJob {
  public final Order order;
  public final Credit credit;
  public final String creditId;
  /** Why the receipt prints (shown on it), or null. */
  public final String reason;

  public static class Builder extends PrintJob.Builder {
    protected Order order;
    protected Credit credit;
    protected String creditId;
    protected String reason;

    public Builder order(Order order) {
      this.order = order;
      return this;
    }

    public Builder credit(Credit credit) {
      this.credit = credit;
      return this;
    }

    public Builder creditId(String creditId) {
      this.creditId = creditId;
      return this;
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    @Override
    public StaticCreditPrintJob build() {
      return new StaticCreditPrintJob(this);
    }
  }

  protected StaticCreditPrintJob(Builder builder) {
    super(builder);
    order = builder.order;
    credit = builder.credit;
    creditId = builder.creditId != null || builder.credit == null ? builder.creditId : builder.credit.getId();
    reason = builder.reason;
  }

  protected StaticCreditPrintJob(Parcel in) {
    super(in);
    order = in.readParcelable(Order.class.getClassLoader());
    credit = in.readParcelable(Credit.class.getClassLoader());
    creditId = in.readString();
    reason = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(order, flags);
    dest.writeParcelable(credit, flags);
    dest.writeString(creditId);
    dest.writeString(reason);
  }

  public static final Parcelable.Creator<StaticCreditPrintJob> CREATOR = new Parcelable.Creator<StaticCreditPrintJob>() {
    @Override
    public StaticCreditPrintJob createFromParcel(Parcel in) {
      return new StaticCreditPrintJob(in);
    }

    @Override
    public StaticCreditPrintJob[] newArray(int size) {
      return new StaticCreditPrintJob[size];
    }
  };
}
