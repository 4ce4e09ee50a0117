/*
 * Checks a LineItemGroup's totals over two identical burgers, each priced 500 with a 100 cheese
 * modifier, a 10 percent discount, a 50 coupon and a 40 tax adjustment.
 */
package com.calvotro.common.base;

import static org.junit.Assert.assertEquals;

import com.calvotro.common.base.Adjustment.AdjustmentType;

import java.util.List;

import org.junit.Test;

public class LineItemGroupTest {
  private static LineItem burger(String id) {
    LineItem item = new LineItem();
    item.id = id;
    item.name = "Burger";
    item.price = 500;
    item.modifications = List.of(new Modification("cheese", 100L, "Cheese", null));
    item.adjustments = List.of(
        new Adjustment(AdjustmentType.DISCOUNT, null, 10L, null, "Ten off"),
        new Adjustment(AdjustmentType.DISCOUNT, -50L, null, null, "Coupon"),
        new Adjustment(AdjustmentType.TAX, 40L));
    return item;
  }

  @Test
  public void aGroupTotalsItsItemsAfterModifiersAndDiscounts() {
    LineItemGroup group = new LineItemGroup();
    group.add(burger("L1"));
    group.add(burger("L2"));

    assertEquals(1200L, group.groupSubTotal());
    // Per item, 10% of 600 is 60 and the coupon is 50, so two items give -120 and -100, -220 in
    // all. The total 1200 - 220 = 980 leaves out the tax adjustment.
    assertEquals(-220L, (long) group.getGroupDiscountAmount());
    assertEquals(980L, group.groupTotal());
    assertEquals("Ten off, Coupon", group.getDiscountNames());
    // Asked twice, the group returns the same amounts, so its summing does not build up across
    // calls.
    for (int call = 0; call < 2; call++) {
      List<Adjustment> discounts = group.getGroupDiscountAdjustments();
      assertEquals(-120L, (long) discounts.get(0).amount);
      assertEquals(-100L, (long) discounts.get(1).amount);
    }
    // The item's own coupon stays -50, so the group amounts are not written back into the items.
    assertEquals(-50L, (long) group.aLineItem().adjustments.get(1).amount);
    assertEquals("Burger", group.getLineItem("L2").nameString());
  }
}
