/*
 * Checks OrderUtils totals on one order built from JSON, traced through subtotal, order discount,
 * service charge and tax. The same order is then checked with payments, refunds, a split and tax
 * removal, and the rounding of TaxRateHelper and discount amounts is checked as well. Every test
 * rebuilds the order from the same string, with any extra fields appended before the closing
 * brace.
 */
package com.calvotro.common2.orders.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvotro.core.api.taxrates.TaxableAmountRate;
import com.calvotro.sdk.v3.inventory.TaxRate;
import com.calvotro.sdk.v3.order.Discount;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.LineItemPercent;
import com.calvotro.sdk.v3.order.Order;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderUtilsTest {

  /**
   * Line 1: 1000 + a 200 modifier, 10% off, taxed at 8.25%; line 2: 400 a unit for 2.5 units.
   * The order takes 208 off (a multiplier of 0.9) and a 10% service charge.
   */
  private static Order order(String extra) throws Exception {
    // Scales as used here: unitQty 2500 is 2.5 units, rate 825000 is 8.25% and percentageDecimal
    // 100000 is 10%, while a discount percentage of 10 is a plain 10%.
    return new Order(new JSONObject("{\"id\":\"O1\",\"isVat\":false,"
        + "\"lineItems\":[{\"id\":\"L1\",\"price\":1000,\"modifications\":[{\"amount\":200}],"
        + "\"discounts\":[{\"percentage\":10}],\"taxRates\":[{\"id\":\"T1\",\"name\":\"Sales\",\"rate\":825000}]},"
        + "{\"id\":\"L2\",\"price\":400,\"unitQty\":2500}],"
        + "\"discounts\":[{\"amount\":-208}],"
        + "\"serviceCharge\":{\"id\":\"S1\",\"percentageDecimal\":100000}" + extra + "}"));
  }

  @Test
  public void anOrderAddsItsLinesDiscountsServiceChargeAndTax() throws Exception {
    Order order = order("");
    assertEquals(2080L, OrderUtils.subtotal(order));
    assertEquals(2200L, OrderUtils.subtotalWithoutLineItemDiscounts(order));
    // 2080 less 208 is 1872, which is where the 0.9 multiplier comes from.
    assertEquals(1872L, OrderUtils.calculatePreServiceChargeTotal(order));
    // 10% of 1872 is 187.2, rounded to 187.
    assertEquals(187L, OrderUtils.calculateServiceCharge(order, null));
    assertEquals(80L, OrderUtils.tax(order));
    // 1872 + 187 + 80.
    assertEquals(2139L, OrderUtils.total(order));
    assertEquals(900L, OrderUtils.applyOrderDiscounts(order, 1000L));
  }

  @Test
  public void paymentsAndRefundsLeaveTheRestToPayAndTheLastPaymentTakesTheRemainingTax() throws Exception {
    Order order = order(",\"payments\":[{\"id\":\"P1\",\"amount\":1000,\"tipAmount\":150,\"taxAmount\":37}],"
        + "\"refunds\":[{\"amount\":300,\"taxAmount\":10,\"payment\":{\"id\":\"P1\"}}]");
    assertEquals(2289L, OrderUtils.totalWithTip(order));
    assertEquals(1289L, OrderUtils.getAmountLeftToPay(order));
    // The 80 of tax, less the 37 paid and plus the 10 refunded, leaves 53.
    assertEquals(53L, OrderUtils.getTaxLeftToPay(order));
    // A payment of exactly the amount left takes all 53 of the remaining tax.
    assertEquals(53L, OrderUtils.getPaymentOrRemainingTaxAmount(order, 1289L));

    // The share of the tax comes to 48; the 5 cents of rounding move from the taxable amount to the tax.
    List<TaxableAmountRate> rates = OrderUtils.getPaymentTaxableAmounts(order, 1289L);
    assertEquals(1, rates.size());
    assertEquals(Long.valueOf(53L), rates.get(0).taxAmount);
    // 581 + 53 equals the 586 + 48 it replaces, so the payment's total is unchanged by the shift.
    assertEquals(Long.valueOf(581L), rates.get(0).taxableAmount);
  }

  @Test
  public void aSplitPaysTheShareOfTheLineThatIsNotPaidYet() throws Exception {
    Order order = order("");
    LineItem line = order.getLineItems().get(0);
    line.setPayments(Collections.singletonList(new com.calvotro.sdk.v3.payments.LineItemPayment().setId("P0").setPercentage(2500000L)));
    assertFalse(LineItemUtils.isPaid(line));
    // With 2500000 paid out of 10000000, the line is a quarter paid and not yet fully paid.
    assertEquals(7500000L, LineItemUtils.percentRemaining(line).longValue());

    SplitPendingPayment split = new SplitPendingPayment();
    // The whole line is asked for, yet the split is priced at the unpaid 75%.
    split.addLineItemPayment(line, LineItemPercent.ONE_HUNDRED);
    // 75% of the line: 900, 810 after its 10%, 729 after the order's; 73 service charge, 60 tax.
    assertEquals(862L, split.getAmount(order));
  }

  @Test
  public void discountsAndTaxesWithNothingToWorkOnComeToZero() throws Exception {
    // 15% of 1234 is 185.1; the discount comes out negative and rounded to -185.
    assertEquals(-185L, OrderUtils.calcAmount(new Discount().setPercentage(15L), 1234L));
    // A missing base, or a discount with nothing set, gives 0 instead of failing.
    assertEquals(0L, OrderUtils.calcAmount(new Discount().setPercentage(15L), null));
    assertEquals(0L, OrderUtils.calcAmount(new Discount(), 1234L));

    Order untaxed = order(",\"taxRemoved\":true");
    assertEquals(0L, OrderUtils.tax(untaxed));
    // With tax removed, the total is just 1872 + 187.
    assertEquals(2059L, OrderUtils.total(untaxed));

    TaxRate rate = new TaxRate().setId("T1").setRate(825000L);
    // 8.25% of 1000 is 82.5, rounded up to 83.
    assertEquals(83L, TaxRateHelper.getTaxAmount(1000L, Collections.singletonList(rate)));
    assertEquals(0L, TaxRateHelper.getTaxAmount(1000L, null));
    // A null list sums to null, but an empty one sums to 0.
    assertNull(TaxRateHelper.sumTaxRates(null));
    assertEquals(Long.valueOf(0L), TaxRateHelper.sumTaxRates(Collections.<TaxRate>emptyList()));
  }
}
