/*
 * Pays a fixed amount of an order without tying it to any line items. The amount charged is the
 * custom amount, capped at what the order still owes. Only the custom amount is written when
 * parcelling.
 */
package com.calvotro.common2.orders.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.PayType;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;

public class CustomPendingPayment extends SimplePendingPayment {
  private final long customAmount;

  public static final Parcelable.Creator<CustomPendingPayment> CREATOR = new Parcelable.Creator<CustomPendingPayment>() {
    @Override
    public CustomPendingPayment createFromParcel(Parcel in) {
      return new CustomPendingPayment(in);
    }

    @Override
    public CustomPendingPayment[] newArray(int size) {
      return new CustomPendingPayment[size];
    }
  };

  public CustomPendingPayment(long customAmount) {
    super();
    this.customAmount = customAmount;
  }

  public CustomPendingPayment(Parcel in) {
    this.customAmount = in.readLong();
  }

  @Override
  public long getAmount(Order order) {
    // For example, with 500 left a custom 800 charges 500, and with 800 left it charges 800.
    long amt = OrderUtils.getAmountLeftToPay(order);
    return Math.min(amt, customAmount);
  }

  /**
   * Only tags the order as a custom split and returns null instead of a list of line items.
   */
  @Override
  public List<LineItem> update(Order order, Payment payment) {
    order.setPayType(PayType.SPLIT_CUSTOM);
    return null;
  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    out.writeLong(this.customAmount);
  }
}
