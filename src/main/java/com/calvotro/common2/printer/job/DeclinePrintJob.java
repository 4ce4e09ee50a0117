package com.calvotro.common2.printer.job;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common2.payments.DeclineReason;
import com.calvotro.sdk.v1.printer.Category;
import com.calvotro.sdk.v3.pay.PaymentRequest;

/**
 * Print job for a declined payment.
 */
@Deprecated
public class DeclinePrintJob extends PaymentPayloadPrintJob implements Parcelable {

  @Deprecated
  protected DeclinePrintJob(String orderUuid, PaymentRequest request, String reason, String binName, int flags) {
    super(orderUuid, request, reason, binName, flags);
  }
  protected DeclinePrintJob(Builder b) {
    super(b);
  }

  @Override
  public Category getPrinterCategory() {
    return Category.RECEIPT;
  }
  
  protected DeclinePrintJob(Parcel in) {
    super(in);

    Bundle bundle = in.readBundle();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);

    Bundle bundle = new Bundle();
    dest.writeBundle(bundle);
  }

  @Deprecated
  public static class Builder extends PaymentPayloadPrintJob.Builder {

    public Builder declineReason(Context context, DeclineReason declineReason) {
      this.reason = declineReason.getMessage(context);
      return this;
    }

    @Override
    public DeclinePrintJob build() {
      this.flag(16);
      return new DeclinePrintJob(this);
    }
  }

  public static final Parcelable.Creator<DeclinePrintJob> CREATOR = new Parcelable.Creator<DeclinePrintJob>() {
    @Override
    public DeclinePrintJob createFromParcel(Parcel in) {
      return new DeclinePrintJob(in);
    }

    @Override
    public DeclinePrintJob[] newArray(int size) {
      return new DeclinePrintJob[size];
    }
  };
}
