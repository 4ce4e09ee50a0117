/*
 * Declares a parcelable object that works against an order: it reports an amount, returns line
 * items after a payment is applied, and builds payment wrappers for a tender, with or without a
 * card.
 */
package com.calvotro.common2.orders.v3;

import android.os.Parcelable;

import com.calvotro.common.base.PaymentCardWrapper;
import com.calvotro.common.base.PaymentWrapper;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.List;

public interface PendingPayment extends Parcelable {
  public List<LineItem> update(Order order, Payment payment);
  public long getAmount(Order order);
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender, PaymentCardWrapper card);
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender);
}
