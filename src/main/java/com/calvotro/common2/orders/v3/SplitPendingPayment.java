/*
 * Extends the full-order payment to pay only for chosen line items, each stored as a copy that
 * carries the percent still owed on it. Callers fill the selection through addLineItemPayment(s).
 * getAmount totals that selection, and getPayment passes it to the tax helpers and attaches one
 * per-item record for each selected item. update sets the order to SPLIT_ITEM and appends a
 * LineItemPayment, tagged with the payment id, to each matching order line item. The selection
 * travels through writeToParcel and the parcel constructor.
 */
package com.calvotro.common2.orders.v3;

import android.os.Parcel;
import android.os.Parcelable;

import com.calvotro.common.base.PaymentCardWrapper;
import com.calvotro.common.base.PaymentWrapper;
import com.calvotro.core.MerchantTenderWrapper;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Order;
import com.calvotro.sdk.v3.order.OrderCalc;
import com.calvotro.sdk.v3.order.PayType;
import com.calvotro.sdk.v3.payments.LineItemPayment;
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.List;

/**
 * Represents a pending payment with selected line items.
 */
public class SplitPendingPayment extends SimplePendingPayment {

  /**
   * Holds copies of the selected items, not the order's own objects. The field is transient, so it
   * is carried only by the parcel.
   */
  protected transient List<LineItem> lineItems = new ArrayList<LineItem>();

  public static final Parcelable.Creator<SplitPendingPayment> CREATOR = new Parcelable.Creator<SplitPendingPayment>() {
    public SplitPendingPayment createFromParcel(Parcel in) {
      return new SplitPendingPayment(in);
    }

    public SplitPendingPayment[] newArray(int size) {
      return new SplitPendingPayment[size];
    }
  };

  public SplitPendingPayment() {
    super();
  }

  public SplitPendingPayment(Parcel in) {
    ClassLoader cl = getClass().getClassLoader();
    // Reads the list written by writeToParcel, using this class's loader to rebuild the LineItem
    // objects.
    in.readList(lineItems, cl);
  }

  public void addLineItemPayments(List<LineItem> lineItems) {
    // Selecting items without a percent means paying all of each one.
    addLineItemPayments(lineItems, LineItemPercent.ONE_HUNDRED);
  }

  public void addLineItemPayments(List<LineItem> lineItems, LineItemPercent percent) {
    for (LineItem li : lineItems) {
      addLineItemPayment(li, percent);
    }
  }

  public void addLineItemPayment(LineItem lineItem, LineItemPercent percent) {
    // Items that are already paid are skipped, so they never enter the selection.
    if (!LineItemUtils.isPaid(lineItem)) {
      // make a copy of it
      LineItem liCopy = new LineItem(lineItem);

      // subtract any amount already paid
      LineItemPercent remainingPercent = LineItemUtils.percentPaid(lineItem);
      // If the requested percent is p and the item already has q paid, the copy carries p minus q.
      // For example, asking for the full percent on a half-paid item leaves the other half.
      remainingPercent = new LineItemPercent(percent.longValue() - remainingPercent.longValue());
      LineItemUtils.setPercent(liCopy, remainingPercent);

      // Setting the percent on the copy leaves the order's line item unchanged.
      this.lineItems.add(liCopy);
    }
  }

  @Override
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender) {
    long amount = getAmount(order);
    // Tax and taxable amounts are limited to the selected items, but the service charge share is
    // derived from the amount alone.
    long taxAmount = OrderUtils.getPaymentOrRemainingTaxAmount(order, amount, lineItems);
    return new PaymentWrapper(amount,
                              taxAmount,
                              OrderUtils.getPaymentTaxableAmounts(order, amount, lineItems),
                              tender.getMerchantTender(),
                              ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)),
                              getLineItemPayments());
  }

  @Override
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender, PaymentCardWrapper card) {
    long amount = getAmount(order);
    long taxAmount = OrderUtils.getPaymentOrRemainingTaxAmount(order, amount, lineItems);
    return new PaymentWrapper(amount,
                              taxAmount,
                              OrderUtils.getPaymentTaxableAmounts(order, amount, lineItems),
                              card,
                              tender.getMerchantTender(),
                              ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)),
                              getLineItemPayments());
  }

  @Override
  public long getAmount(Order order) {
    // When every item outside the selection is already paid, the order's amount left to pay is
    // used, so the last split collects exactly what remains rather than a recomputed item total.
    if (LineItemUtils.isPaidExcept(order, lineItems)) {
      return OrderUtils.getAmountLeftToPay(order);
    }
    return new OrderCalc(order).getTotal(lineItems);
  }

  /**
   * For each per-item record on the payment, this finds order items with the same id and appends a
   * new record holding the payment id with that record's percentage and bin name. The order items'
   * ids must be non-null for the equals call. The returned list has one entry per match, so an
   * item can appear more than once.
   */
  protected List<LineItem> addPaymentsWithLineItemPayments(Order order, Payment payment) {
    List<LineItem> updatedLineItems = new ArrayList<LineItem>();
    for (LineItemPayment lineItemIdPayment : payment.getLineItemPayments()) {
      // find li in order
      for (LineItem lineItem : order.getLineItems()) {
        if (lineItem.getId().equals(lineItemIdPayment.getId())) {
          // add to payments
          List<LineItemPayment> payments = lineItem.getPayments();
          if (payments == null) {
            payments = new ArrayList<LineItemPayment>();
          } else {
            // Copying the existing list means the item's previous list object is never modified.
            // setPayments then replaces it with the copy.
            payments = new ArrayList<LineItemPayment>(payments);
          }

          LineItemPayment lineItemPayment = new LineItemPayment();
          lineItemPayment.setId(payment.getId());
          lineItemPayment.setPercentage(lineItemIdPayment.getPercentage());
          lineItemPayment.setBinName(lineItemIdPayment.getBinName());

          payments.add(lineItemPayment);
          lineItem.setPayments(payments);
          updatedLineItems.add(lineItem);
        }
      }
    }
    return updatedLineItems;
  }

  protected List<LineItem> addPayments(Order order, Payment payment) {
    List<LineItem> updatedLineItems = null;
    // The payment's own per-item records are preferred. Without them, the locally selected copies
    // supply the percent and bin name.
    if (payment.getLineItemPayments() != null) {
      updatedLineItems = addPaymentsWithLineItemPayments(order, payment);
    } else {
      updatedLineItems = new ArrayList<LineItem>();
      for (LineItem lineItemPayment : lineItems) {

        // find li in order
        for (LineItem lineItem : order.getLineItems()) {
          if (lineItem.getId().equals(lineItemPayment.getId())) {
            // add to payments
            List<LineItemPayment> payments = lineItem.getPayments();
            if (payments == null) {
              payments = new ArrayList<LineItemPayment>();
            } else {
              payments = new ArrayList<LineItemPayment>(payments);
            }

            LineItemPayment lineItemIdPayment = new LineItemPayment();

            lineItemIdPayment.setId(payment.getId());
            lineItemIdPayment.setPercentage(LineItemUtils.getPercent(lineItemPayment).longValue());
            lineItemIdPayment.setBinName(LineItemUtils.getBinName(lineItemPayment));

            payments.add(lineItemIdPayment);
            lineItem.setPayments(payments);
            updatedLineItems.add(lineItem);
          }
        }
      }
    }
    return updatedLineItems;
  }

  @Override
  public List<LineItem> update(Order order, Payment payment) {
    // The pay type is set before payments are added, whichever branch addPayments takes.
    order.setPayType(PayType.SPLIT_ITEM);
    return addPayments(order, payment);
  }

  /**
   * The percentage comes from the stored copy, so it is the remaining percent set in
   * addLineItemPayment.
   */
  public List<com.calvotro.core.api.payments.Payment.LineItem> getLineItemPayments() {
    List<com.calvotro.core.api.payments.Payment.LineItem> lineItemIdPayments = new ArrayList<com.calvotro.core.api.payments.Payment.LineItem>();
    for (LineItem li : lineItems) {
      com.calvotro.core.api.payments.Payment.LineItem lineItemIdPayment = new com.calvotro.core.api.payments.Payment.LineItem();
      lineItemIdPayment.id = li.getId();
      lineItemIdPayment.percentage = LineItemUtils.getPercent(li).longValue();
      lineItemIdPayment.binName = LineItemUtils.getBinName(li);

      lineItemIdPayments.add(lineItemIdPayment);
    }

    return lineItemIdPayments;
  }

  public List<LineItem> getLineItems() {
    // Returns a new list, so callers cannot change the selection itself, although the LineItem
    // objects are shared.
    return new ArrayList<>(lineItems);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public void writeToParcel(Parcel out, int flags) {
    // Only the selection is written, in the order the parcel constructor reads it.
    out.writeList(lineItems);
  }
}
