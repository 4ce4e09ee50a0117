/*
 * Treats a list of line items as one quantity of the same item: the first element (aLineItem)
 * supplies name, price, discounts, modifiers and flags, and the list size is the quantity. Group
 * amounts take per-item values from LineItemUtils and multiply them by qty(). Most accessors
 * handle an empty group by returning 0, null, false or an empty list.
 */
package com.calvotro.common2.orders.v3;

import android.content.Context;
import android.text.TextUtils;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.sdk.v3.order.Discount;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Modification;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class LineItemGroup extends ArrayList<LineItem> {
  public LineItem aLineItem(){
    return size() > 0 ? get(0) : null;
  }

  public int colorInt() {
    return aLineItem() != null ? LineItemUtils.colorInt(aLineItem()) : 0;
  }

  public int colorInt(Context context) {
    return aLineItem() != null ? LineItemUtils.colorInt(context, aLineItem()) : 0;
  }

  public String formattedUnitNoPriceString(){
    return aLineItem() != null ? LineItemUtils.formattedUnitNoPriceString(aLineItem()) : null;
  }

  public String formattedUnitString(Currency currency){
    return aLineItem() != null ? LineItemUtils.formattedUnitString(aLineItem(), currency) : null;
  }

  /**
   * Sums the amounts of the per-item discounts, using the price after modifiers as the base and
   * skipping null amounts; e.g. discounts of 100 and 50 give 150.
   */
  public Long getDiscountAmount(){
    LineItem li = aLineItem();
    if (li == null) {
      return 0L;
    }
    long amount = 0L;
    for (Discount d : LineItemUtils.getDiscountAdjustments(li, subtotal())) {
      if (d.getAmount() != null) {
        amount += d.getAmount();
      }
    }
    return amount;
  }

  public String getDiscountNames(){
    LineItem li = aLineItem();
    return li != null ? LineItemUtils.getDiscountNames(li) : null;
  }

  public Long getGroupDiscountAmount(){
    // With a per-item discount of 150 and qty 3 this gives 450.
    Long amt = getDiscountAmount();
    return amt  == null ?  null : amt * qty();
  }
  /*
   * Get list of group discounts.  Each discount amount is not the amount
   * of a single item, but rather the total discount of the line item group.
   */
  public List<Discount> getGroupDiscounts() {
    LineItem li = aLineItem();
    List<Discount> discounts = li != null ? LineItemUtils.getDiscountAdjustments(li, LineItemUtils.subtotal(li)) : null;
    if (li != null) {
      // Changes each returned discount object in place, e.g. 200 per item with qty 2 becomes 400.
      for (Discount d : discounts) {
        // adjust discount amounts
        d.setAmount(d.getAmount() * qty());
      }
    }
    return discounts;
  }

  public LineItem getLineItem(String id) {
    // A null or empty id, or an empty group, returns null without searching.
    if (!isEmpty() && !TextUtils.isEmpty(id)) {
      for (LineItem li : this) {
        if (li.getId().equals(id)) {
          return li;
        }
      }
    }
    return null;
  }

  /**
   * Per-item price times quantity, e.g. 250 × 4 = 1000.
   */
  public long groupPrice()    { return price() * qty(); }

  public long groupPriceAfterModifiers() {
    return priceAfterModifiers() * qty();
  }

  public String groupRefundedString(Currency cc) {
    // Negated so that a group total of 1200 is shown as -1200.
    return CurrencyUtils.longToAmountString(cc, -1 * groupTotal());
  }


  /**
   * Same value as groupPriceAfterModifiers.
   */
  public long groupSubTotal() { return groupPriceAfterModifiers(); }

  public long groupTotal()    { return total() * qty(); }

  public String groupTotalString(Currency cc) {
    return CurrencyUtils.longToAmountString(cc, groupTotal());
  }

  public boolean hasDiscounts(){
    LineItem li = aLineItem();
    return li == null ? false : li.isNotEmptyDiscounts();
  }

  public boolean isExchanged() {
    LineItem li = aLineItem();
    // The flag must be present and true.
    return (li != null) && li.isNotNullExchanged() && li.getExchanged() == true;
  }

  public boolean isRefunded() {
    LineItem li = aLineItem();
    return (li != null) && li.isNotNullRefunded() && li.getRefunded() == true;
  }

  public List<Modification> modifications(){
    LineItem aLineItem = aLineItem();
    // The empty list is new and not attached to the line item.
    return aLineItem != null && aLineItem.isNotNullModifications() ? aLineItem.getModifications() : new ArrayList<Modification>();
  }

  public String nameString(){
    return aLineItem() != null ? aLineItem().getName() : null;
  }

  public String note(){
    return aLineItem() != null ? aLineItem().getNote() : null;
  }

  public long price() {
    return aLineItem() != null ? LineItemUtils.price(aLineItem()) : 0;
  }
  public long priceAfterModifiers() {
    return aLineItem() != null ? LineItemUtils.totalAfterModifiers(aLineItem()) : 0;
  }
  public String priceString(Currency cc) {
    return CurrencyUtils.longToAmountString(cc, qty() * price());
  }
  public String priceStringAfterModifiers(Currency cc) {
    return CurrencyUtils.longToAmountString(cc, groupPriceAfterModifiers());
  }
  public String priceString(Currency cc, LineItemPercent percent) {
      // Quantity times price is scaled by the percent value and rounded half up to whole minor
      // units, so a product of 499.5 becomes 500.
      Decimal discounted = new Decimal(qty() * price());
      discounted = discounted.multiply(percent.getValue());
      long amount = discounted.setScale(0, RoundingMode.HALF_UP).longValue();
      return CurrencyUtils.longToAmountString(cc, amount);
  }

  public int qty(){
    // Each element is one unit, so the quantity is the list size.
    return size();
  }

  public String qtyString(){
    return "" + qty();
  }

  public long subtotal() { return priceAfterModifiers(); }

  public long total(){
    // Per-item amount after discounts and modifiers; groupTotal multiplies it by qty().
    return aLineItem() != null ? LineItemUtils.totalAfterDiscountAndModifiers(aLineItem()) : 0;
  }
}
