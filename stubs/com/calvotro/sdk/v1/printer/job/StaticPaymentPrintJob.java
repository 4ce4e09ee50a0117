// Stands in for the platform SDK: a receipt print job for one payment of an order, carried along or named by id.
package com.calvotro.sdk.v1.printer.job;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.payments.Payment;

public class StaticPaymentPrintJob extends PrintJob {
  public final Order order;
  public final Payment payment;
  public final String paymentId;
  /** Why the receipt prints (shown on it), or null. */
  public final String reason;

  public static class Builder extends PrintJob.Builder {
    protected Order order;
    protected Payment payment;
    protected String paymentId;
    protected String reason;

    public Builder order(Order order) {
      this.order = order;
      return this;
    }

    public Builder payment(Payment payment) {
      this.payment = payment;
      return this;
    }

    public Builder paymentId(String paymentId) {
      this.paymentId = paymentId;
      return this;
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    @Override
    public StaticPaymentPrintJob build() {
      return new StaticPaymentPrintJob(this);
    }
  }

  protected StaticPaymentPrintJob(Builder builder) {
    super(builder);
    order = builder.order;
    payment = builder.payment;
    paymentId = builder.paymentId != null || builder.payment == null ? builder.paymentId : builder.payment.getId();
    reason = builder.reason;
  }

  protected StaticPaymentPrintJob(Parcel in) {
    super(in);
    order = in.readParcelable(Order.class.getClassLoader());
    payment = in.readParcelable(Payment.class.getClassLoader());
    paymentId = in.readString();
    reason = in.readString();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeParcelable(order, flags);
    dest.writeParcelable(payment, flags);
    dest.writeString(paymentId);
    dest.writeString(reason);
  }

  public static final Parcelable.Creator<StaticPaymentPrintJob> CREATOR = new Parcelable.Creator<StaticPaymentPrintJob>() {
    @Override
    public StaticPaymentPrintJob createFromParcel(Parcel in) {
      return new StaticPaymentPrintJob(in);
    }

    @Override
    public StaticPaymentPrintJob[] newArray(int size) {
      return new StaticPaymentPrintJob[size];
    }
  };
}
