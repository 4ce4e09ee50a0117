package com.calvotro.common2.printer.job;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v1.printer.job.OrderBasedPrintJob;
import com.calvotro.sdk.v3.pay.PaymentRequest;

@Deprecated
public class PaymentPayloadPrintJob extends OrderBasedPrintJob implements Parcelable {

  private static final String BUNDLE_KEY_BIN_NAME = "b";
  private static final String BUNDLE_KEY_REASON = "r";
  private static final String BUNDLE_KEY_PAYMENT = "p";

  public final String binName;
  public final String reason;
  public final PaymentRequest payment;

  @Deprecated
  protected PaymentPayloadPrintJob(String orderUuid, PaymentRequest request, String reason, String binName, int flags) {
    super(orderUuid, flags);
    this.binName = binName;
    this.payment = request;
    this.reason = reason;
  }

  protected PaymentPayloadPrintJob (Builder b) {
    super(b);
    this.payment = b.payment;
    this.binName = b.binName;
    this.reason = b.reason;
  }

  @Override
  public Category getPrinterCategory() {
    return Category.RECEIPT;
  }

  protected PaymentPayloadPrintJob(Parcel in) {
    super(in);
    Bundle bundle = in.readBundle(getClass().getClassLoader());
    binName = bundle.getString(BUNDLE_KEY_BIN_NAME);
    reason = bundle.getString(BUNDLE_KEY_REASON);
    payment = bundle.getParcelable(BUNDLE_KEY_PAYMENT);
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {

    super.writeToParcel(dest, flags);

    Bundle bundle = new Bundle(getClass().getClassLoader());
    bundle.putString(BUNDLE_KEY_BIN_NAME, binName);
    bundle.putString(BUNDLE_KEY_REASON, reason);
    bundle.putParcelable(BUNDLE_KEY_PAYMENT, payment);
    dest.writeBundle(bundle);
  }

  @Deprecated
  public static class Builder extends OrderBasedPrintJob.Builder {

    protected PaymentRequest payment = null;
    protected String binName = null;
    protected String reason = null;

    // Chaining setters

    public Builder payment(PaymentRequest payment) {
      this.payment = payment;
      return this;
    }

    public Builder binName(String binName) {
      this.binName = binName;
      return this;
    }

    public Builder reason(String reason) {
      this.reason = reason;
      return this;
    }

    // Build job

    @Override
    public PaymentPayloadPrintJob build() {
      return new PaymentPayloadPrintJob(this);
    }
  }

  public static final Parcelable.Creator<PaymentPayloadPrintJob> CREATOR = new Parcelable.Creator<PaymentPayloadPrintJob>() {
    @Override
    public PaymentPayloadPrintJob createFromParcel(Parcel in) {
      return new PaymentPayloadPrintJob(in);
    }

    @Override
    public PaymentPayloadPrintJob[] newArray(int size) {
      return new PaymentPayloadPrintJob[size];
    }
  };
}
