/*
 * Builds a split payment that covers chosen bins of an order plus a share of the items not
 * assigned to any bin. addBinPayments fills the inherited lineItems list with copies of unpaid
 * items, each stamped with binName and the percent still owed, and records the chosen bins.
 * getAmount and the getPayment methods then price that list against the order. update marks the
 * order as a guest split before adding the payments.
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
import com.calvotro.sdk.v3.payments.Payment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BinItemsPendingPayment extends SplitPendingPayment {
  /**
   * Passed as the second argument when building the percent for items without a bin.
   */
  private final int count;
  private final List<BinItems> binItems = new ArrayList<BinItems>();
  private final String binName;

  public static final Parcelable.Creator<BinItemsPendingPayment> CREATOR = new Parcelable.Creator<BinItemsPendingPayment>() {
    @Override
    public BinItemsPendingPayment createFromParcel(Parcel in) {
      return new BinItemsPendingPayment(in);
    }

    @Override
    public BinItemsPendingPayment[] newArray(int size) {
      return new BinItemsPendingPayment[size];
    }
  };

  /**
   * Fields are read in exactly the order writeToParcel writes them. Changing one side without the
   * other corrupts the restored object.
   */
  public BinItemsPendingPayment(Parcel in) {
    ClassLoader loader = getClass().getClassLoader();
    this.count = in.readInt();
    in.readList(this.lineItems, loader);
    in.readList(this.binItems, loader);
    binName = in.readString();
  }

  public BinItemsPendingPayment(Order order, int appliedBinCount, String binName) {
    super();
    this.count = appliedBinCount;
    this.binName = binName;
  }

  public int getCount() {
    return count;
  }

  @Override
  public void addLineItemPayments(List<LineItem> lineItems) {
    addLineItemPayments(lineItems, LineItemPercent.ONE_HUNDRED);
  }

  @Override public void addLineItemPayments(List<LineItem> lineItems, LineItemPercent percent) {
    for (LineItem lineItem : lineItems) {
      addLineItemPayment(lineItem, percent);
    }
  }

  /**
   * Paid lines are skipped. Otherwise a copy is tagged with binName and gets the requested percent
   * minus what is already paid for that bin. For example, a requested long value of 100 with 40
   * paid leaves 60. The caller's line item is left untouched.
   */
  @Override public void addLineItemPayment(LineItem lineItem, LineItemPercent percent) {
    if (!LineItemUtils.isPaid(lineItem)) {
      lineItem = new LineItem(lineItem);
      LineItemUtils.setBinName(lineItem, binName);
      LineItemPercent percentPaid = LineItemUtils.percentPaid(lineItem, binName);
      LineItemPercent percentRemaining = new LineItemPercent(percent.longValue() - percentPaid.longValue());
      LineItemUtils.setPercent(lineItem, percentRemaining);
      lineItems.add(lineItem);
    }
  }

  /**
   * Items without a bin are added first, with a percent built from the number of selected bins and
   * count, for example 2 and 4 when two of four bins are paid. Each selected bin's own items then
   * follow at one hundred percent.
   */
  public void addBinPayments(List<BinItems> selectedBinItems, BinItems noneBinItems) {
    if (noneBinItems != null) {
      addLineItemPayments(noneBinItems.getLineItems(), new LineItemPercent(selectedBinItems.size(), count));
    }

    // Add line items to each copy that have appropriate bin name and payment percent
    for (BinItems bis : selectedBinItems) {
      binItems.add(bis);
      addLineItemPayments(bis.getLineItems());
    }
  }

  public List<BinItems> getBinItems() {
    return Collections.unmodifiableList(binItems);
  }

  @Override
  public List<LineItem> update(Order order, Payment payment) {
    order.setPayType(PayType.SPLIT_GUEST);
    return addPayments(order, payment);
  }

  /**
   * When LineItemUtils.isPaidExcept reports the order settled apart from these lines, the order's
   * amount left to pay is used. Otherwise OrderCalc totals only these lines.
   */
  @Override
  public long getAmount(Order order) {
    long total;
    List<LineItem> lineItems = this.lineItems;
    if (LineItemUtils.isPaidExcept(order, lineItems)) {
      total = OrderUtils.getAmountLeftToPay(order);
    } else {
      total = new OrderCalc(order).getTotal(lineItems);
    }
    return total;
  }

  /**
   * Tax, taxable amounts and the service charge all derive from the amount getAmount returns; the
   * service charge is converted to the v2 form.
   */
  @Override
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender) {
    long amount = getAmount(order);
    return new PaymentWrapper(
      amount,
      OrderUtils.getPaymentOrRemainingTaxAmount(order, amount, this.lineItems),
      OrderUtils.getPaymentTaxableAmounts(order, amount, this.lineItems),
      tender.getMerchantTender(),
      ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)),
      this.getLineItemPayments());
  }

  /**
   * Same as the method above, but also attaches the card wrapper.
   */
  @Override
  public PaymentWrapper getPayment(Order order, MerchantTenderWrapper tender, PaymentCardWrapper card) {
    long amount = getAmount(order);
    return new PaymentWrapper(
      amount,
      OrderUtils.getPaymentOrRemainingTaxAmount(order, amount, this.lineItems),
      OrderUtils.getPaymentTaxableAmounts(order, amount, this.lineItems),
      card,
      tender.getMerchantTender(),
      ObjectConverter.getV2ServiceChargeAmountFromV3(OrderUtils.getPaymentOrRemainingServiceChargeAmount(order, amount)),
      this.getLineItemPayments());
  }

  @Override public void writeToParcel(Parcel out, int flags) {
    out.writeInt(count);
    out.writeList(lineItems);
    out.writeList(binItems);
    out.writeString(binName);
  }
}
