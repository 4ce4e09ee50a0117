package com.calvotro.common.base;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.LineItemPercent;
import com.calvotro.core.internal.calc.Decimal;

import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Iterator;
import java.util.List;

/**
 * A list of line items treated as one group. Per-unit values come from the first item and are
 * multiplied by the group size.
 */
@Deprecated
public class LineItemGroup extends ArrayList<LineItem> {

  /**
   * Returns the first line item of the group, standing for all of them
   * @return the Line Item to be retrieved
   */
  public LineItem aLineItem() {
    return size() > 0 ? get(0) : null;
  }

  /**
   * Returns the number of line items in the group
   * @return the quantity of line items in the group
   */
  public int qty() {
    return size();
  }

  public String qtyString() {
    return "" + qty();
  }

  public String nameString() {
    return aLineItem() != null ? aLineItem().nameString() : null;
  }

  public long price() {
    return aLineItem() != null ? aLineItem().price() : 0;
  }

  public long groupPrice() {
    // Example: a price of 250 with 3 items gives 750.
    return price() * qty();
  }

  public long priceAfterModifiers() {
    return aLineItem() != null ? aLineItem().totalAfterModifiers() : 0;
  }

  public long groupPriceAfterModifiers() {
    return priceAfterModifiers() * qty();
  }

  public long subtotal() {
    return priceAfterModifiers();
  }

  public long groupSubTotal() {
    return groupPriceAfterModifiers();
  }

  public long total() {
    return aLineItem() != null ? aLineItem().totalAfterDiscountAndModifiers() : 0;
  }

  public long groupTotal() {
    return total() * qty();
  }

  /**
   * Returns a string representation of the group's total price, in the given
   * Currency locale
   * @param currency the currency to be used to format the price
   * @return the String representation of the group's total price
   */
  public String groupTotalString(Currency currency) {
    return CurrencyUtils.longToAmountString(currency, groupTotal());
  }

  public String groupRefundedString(Currency currency) {
    // Negated so that refunds show as negative amounts.
    return CurrencyUtils.longToAmountString(currency, -1*groupTotal());
  }

  /**
   *
   * @param currency the currency to be used to format the price
   * @return string representation of the price
   */
  public String priceString(Currency currency) {
    return CurrencyUtils.longToAmountString(currency, (qty()*price()));
  }

  /**
   * Returns a formatted string representation of the price
   * @param currency currency used to format the price
   * @param percent LineItemPercent used to calculate the string
   * @return string representation of the price
   */
  public String priceString(Currency currency, LineItemPercent percent) {
    // The amount is scaled by the percent and then rounded half-up to a whole minor unit. Example:
    // 333 at 0.5 is 166.5, which rounds to 167.
    Decimal price = new Decimal(qty() * price());
    price = price.multiply(percent.getValue());
    return CurrencyUtils.longToAmountString(currency, price.setScale(0, RoundingMode.HALF_UP).longValue());
  }

  /**
   * Returns whether the group's line item has been refunded
   * @return boolean indicating if a line item has been refunded
   */
  public boolean isRefunded() {
    return aLineItem() != null ? aLineItem().isRefunded() : false;
  }

  /**
   * Returns whether the group's line item has been exchanged
   * @return boolean indicating if a line item has been exchanged
   */
  public boolean isExchanged() {
    return aLineItem() != null ? aLineItem().isExchanged() : false;
  }

  /**
   * Returns a formatted string representation of the price
   * @param currency the Currency object specifying the currency (such as USD)
   * @return the string representation of the price
   */
  public String formattedUnitString(Currency currency) {
    return aLineItem() != null ? aLineItem().formattedUnitString(currency) : null;
  }

  public String formattedUnitNoPriceString() {
    return aLineItem() != null ? aLineItem().formattedUnitNoPriceString() : null;
  }

  /**
   * Returns a list of modifications (if any) on the line item (such as "no cheese")
   * @return a list of the modifications
   */
  public List<Modification> modifications() {
    LineItem item = aLineItem();
    // An empty group gets a new empty list, while a non-empty group returns the item's own list.
    return item != null ? item.modifications : new ArrayList<Modification>();
  }

  /**
   * @return Returns the color as an integer
   */
  public int colorInt() {
    return aLineItem() != null ? aLineItem().colorInt() : 0;
  }

  public boolean hasDiscounts() {
    // Unlike aLineItem(), get(0) throws on an empty group. The same holds in the discount methods
    // below.
    LineItem item = get(0);
    return item != null ? item.hasDiscounts() : false;
  }

  public Long getDiscountAmount() {
    LineItem item = get(0);
    return item != null && item.adjustments != null
        ? item.getDiscountAmount(item.subtotal())
        : null;
  }

  public Long getGroupDiscountAmount() {
    Long itemDiscount = getDiscountAmount();
    // Null means there are no adjustments, which is different from a discount of zero.
    return itemDiscount == null
        ? null
        : itemDiscount * qty();
  }

  public String getDiscountNames() {
    LineItem item = get(0);
    return item != null
        ? item.getDiscountNames()
        : null;
  }

  public List<Adjustment> getGroupDiscountAdjustments() {
    LineItem item = get(0);
    List<Adjustment> discountAdjustments = item != null
        ? item.getDiscountAdjustments(item.subtotal())
        : null;

    if (item != null) {
      for (Adjustment adjustment: discountAdjustments) {
        // The amounts are multiplied on the copies that getDiscountAdjustments made.
        adjustment.amount = (adjustment.amount * qty());
      }
    }

    return discountAdjustments;
  }

  public String note() {
    return aLineItem() != null ? aLineItem().note : null;
  }

  /**
   * Checks to see if the list of items contains an item with the id specified
   * @param lineItemId the id to be checked
   * @return boolean indicating whether the id is contained in one of the items in the list
   */
  public boolean containsLineItemId(String lineItemId){
    for (LineItem lineItem : this) {
      // Throws if any item's id is null.
      if (lineItem.id.equals(lineItemId)){
        return true;
      }
    }
    return false;
  }

  /**
   * Gets the item with the specified Id
   * @param lineItemId the id of the item to be looked for
   * @return the item with the id that was found, or null if it was not found
   */
  public LineItem getLineItem(String lineItemId) {
    Iterator<LineItem> iterator = iterator();
    while (iterator.hasNext()) {
      LineItem lineItem = iterator.next();
      if(lineItem.id.equals(lineItemId)) {
        return lineItem;
      }
    }
    return null;
  }
}
