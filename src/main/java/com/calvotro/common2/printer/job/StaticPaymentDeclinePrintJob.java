/*
 * Adds a Builder step to the static payment print job that puts a DeclineReason's localized
 * message into the inherited reason field. It also adds a CREATOR so the job can be rebuilt from a
 * Parcel.
 */
package com.calvotro.common2.printer.job;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common2.payments.DeclineReason;
import com.calvotro.sdk.v1.printer.job.StaticPaymentPrintJob;

/**
 * Receipt slip for a declined or voided payment: the payment's receipt with the decline reason on
 * it and no signature line.
 */
public class StaticPaymentDeclinePrintJob extends StaticPaymentPrintJob {

  protected StaticPaymentDeclinePrintJob(Builder b) {
    super(b);
  }

  protected StaticPaymentDeclinePrintJob(Parcel in) {
    super(in);
  }

  public static class Builder extends StaticPaymentPrintJob.Builder {

    public Builder declineReason(Context context, DeclineReason declineReason) {
      // The message is resolved now with the given context, so the job carries text rather than
      // the enum.
      this.reason = declineReason.getMessage(context);
      return this;
    }

    @Override
    public StaticPaymentDeclinePrintJob build() {
      // Sets flag 16 on every job this Builder builds, whatever flags were set earlier.
      this.flag(16);
      return new StaticPaymentDeclinePrintJob(this);
    }
  }

  public static final Parcelable.Creator<StaticPaymentDeclinePrintJob> CREATOR = new Parcelable.Creator<StaticPaymentDeclinePrintJob>() {
    @Override
    public StaticPaymentDeclinePrintJob createFromParcel(Parcel in) {
      return new StaticPaymentDeclinePrintJob(in);
    }

    @Override
    public StaticPaymentDeclinePrintJob[] newArray(int size) {
      return new StaticPaymentDeclinePrintJob[size];
    }
  };
}
