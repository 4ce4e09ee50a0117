/*
 * Describes a payment for whatever the order still owes. The amount is the order's amount left to
 * pay, and update marks the order as paid in FULL without touching line items. Both getPayment
 * variants build a PaymentWrapper with the tax, taxable amounts and service charge share that
 * OrderUtils derives for that amount. The class carries no state, so its Parcelable form writes
 * and reads nothing.
 */
package com.calvotro.common2.orders.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common.base.PaymentCardWrapper;
import com.calvotro.common.base.PaymentWrapper;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.PayType;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;

public class SimplePendingPayment implements PendingPayment {

  @Override
  public long getAmount(Order order) {
    return OrderUtils.getAmountLeftToPay(order);
  }

  @Override
  public List<LineItem> update(Order order, Payment payment) {
    // no line items are updated
    order.setPayType(PayType.FULL);
    // Returning null tells the caller that no line items changed.
    return null;
  }

  @Override
  public com.calvotro.common.base.PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender) {
    // The amount is computed once for the tax helpers, while the wrapper's own amount comes from a
    // second getAmount call on the same order.
    long amount = getAmount(order);
    long taxAmount = OrderUtils.getPaymentOrRemainingTaxAmount(order, amount);
    // The service charge share for this amount is converted from the v3 form to the v2 form the
    // wrapper takes.
    return new PaymentWrapper(getAmount(order),
                              taxAmount,
                              OrderUtils.getPaymentTaxableAmounts(order, amount),
                              tender.getMerchantTender(),
                              ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)));
  }

  /**
   * Same as the tender-only variant, except that the card is also passed to the wrapper.
   */
  @Override
  public com.calvotro.common.base.PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender,
      PaymentCardWrapper card) {
    long amount = getAmount(order);
    long taxAmount = OrderUtils.getPaymentOrRemainingTaxAmount(order, amount);
    return new PaymentWrapper(getAmount(order),
                              taxAmount,
                              OrderUtils.getPaymentTaxableAmounts(order, amount),
                              card,
                              tender.getMerchantTender(),
                              ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)));
  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * There are no fields to write, which matches the parcel constructor reading nothing.
   */
  @Override public void writeToParcel(Parcel out, int flags) {
  }
  public static final Parcelable.Creator<SimplePendingPayment> CREATOR = new Parcelable.Creator<SimplePendingPayment>() {
    public SimplePendingPayment createFromParcel(Parcel in) {
      return new SimplePendingPayment(in);
    }

    public SimplePendingPayment[] newArray(int size) {
      return new SimplePendingPayment[size];
    }
  };

  public SimplePendingPayment() {
  }

  public SimplePendingPayment(Parcel in) {
  }
}
