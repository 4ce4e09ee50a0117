/*
 * Accumulates sales for one item: sold quantity, revenue and gross price from the base tallies,
 * plus refund and exchange counts and amounts. Per-modifier, per-discount and order-level discount
 * tallies are kept in maps. Callers get those maps through the accessors, update entries in place,
 * and read them back as value collections. Unit-based entries scale the price by units/1000 and
 * round half up to a whole amount. Only the two-argument constructor creates the maps; the
 * no-argument one leaves them null unless shallowCopy assigns them.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class ItemWithModifierSales extends BaseSale {

    public List<ItemSalesBucket> categories;

    /**
     * Keeping track of refunds and exchanges.
     */
    public double numRefunds;
    public long refundAmount;
    public double numExchanges;
    public long exchangeAmount;

    public List<ItemSalesBucket> deletedCategories;
    public List<ItemLabel> labels;
    /**
     * TreeMap keeps entries sorted by key, so the collections returned below come back in key
     * order.
     */
    private Map<String, ModifierSales> internalModifiers;
    private Map<String, DiscountSales> internalDiscounts;
    private Map<String, DiscountSales> orderLevelDiscounts;
    public boolean inACategory;

    public ItemWithModifierSales() {
    }

    public ItemWithModifierSales(String id, String name) {
        super(id, name);
        this.numRefunds = 0.0;
        this.refundAmount = 0L;
        this.numExchanges = 0.0;
        this.exchangeAmount = 0L;
        this.inACategory = false;
        internalModifiers = new TreeMap<>();
        internalDiscounts = new TreeMap<>();
        orderLevelDiscounts = new TreeMap<>();
    }

    /**
     * Copies the scalar tallies into a new object but shares the three maps, so modifier or
     * discount updates made through either object show in both. categories, deletedCategories and
     * labels are not copied and stay null in the copy.
     */
    public ItemWithModifierSales shallowCopy() {
        ItemWithModifierSales out = new ItemWithModifierSales();
        out.numNonRevenueSold = numNonRevenueSold;
        out.internalModifiers = internalModifiers;
        out.internalDiscounts = internalDiscounts;
        out.orderLevelDiscounts = orderLevelDiscounts;
        out.exchangeAmount = exchangeAmount;
        out.refundAmount = refundAmount;
        out.numExchanges = numExchanges;
        out.revenueSold = revenueSold;
        out.inACategory = inACategory;
        out.numRefunds = numRefunds;
        out.numberSold = numberSold;
        out.priceSold = priceSold;
        out.name = name;
        out.id = id;

        return out;
    }

    // Unit quantities are given in thousandths of a unit.
    public void addItem(long price, Integer units, Boolean isRevenue) {
        long priceRevenue = price;
        if (!isRevenue) {
            priceRevenue = 0L;
            numNonRevenueSold += 1;
        }
        if (units != null) {
            // Dividing by 1000 always terminates, so BigDecimal needs no rounding mode for the
            // division itself; setScale then rounds amounts to whole values.
            BigDecimal decUnits = BigDecimal.valueOf(units).divide(BigDecimal.valueOf(1000L));
            BigDecimal decPriceRevenue = BigDecimal.valueOf(units * priceRevenue).divide(BigDecimal.valueOf(1000L)).setScale(0, BigDecimal.ROUND_HALF_UP);
            BigDecimal decPrice = BigDecimal.valueOf(units * price).divide(BigDecimal.valueOf(1000L)).setScale(0, BigDecimal.ROUND_HALF_UP);
            numberSold += decUnits.doubleValue();
            revenueSold += decPriceRevenue.longValue();
            priceSold += decPrice.longValue();
        } else {
            numberSold += 1;
            revenueSold += priceRevenue;
            priceSold += price;
        }
    }

    /**
     * Uses the same scaling as addItem but takes no revenue flag, so the exchange amount is always
     * based on the full item price.
     */
    public void addExchange(long itemPrice, Integer units) {
        if (units != null) {
            BigDecimal decUnits = BigDecimal.valueOf(units).divide(BigDecimal.valueOf(1000L));
            BigDecimal decPrice = BigDecimal.valueOf(units * itemPrice).divide(BigDecimal.valueOf(1000L)).setScale(0, BigDecimal.ROUND_HALF_UP);
            numExchanges += decUnits.doubleValue();
            exchangeAmount += decPrice.longValue();
        } else {
            numExchanges += 1;
            exchangeAmount += itemPrice;
        }
    }

    /**
     * A non-revenue refund still counts toward numRefunds but adds zero to refundAmount. Example:
     * price 200 with units 2500 adds 2.5 refunds and 500 to the amount.
     */
    public void addRefund(long itemPrice, Integer units, Boolean isRevenue) {
        if (!isRevenue) {
            itemPrice = 0L;
        }
        if (units != null) {
            BigDecimal decUnits = BigDecimal.valueOf(units).divide(BigDecimal.valueOf(1000L));
            BigDecimal decPrice = BigDecimal.valueOf(units * itemPrice).divide(BigDecimal.valueOf(1000L)).setScale(0, BigDecimal.ROUND_HALF_UP);
            numRefunds += decUnits.doubleValue();
            refundAmount += decPrice.longValue();
        } else {
            numRefunds += 1;
            refundAmount += itemPrice;
        }
    }

    /**
     * Returns live views of the map values in key order. The maps must exist, which the
     * two-argument constructor, or shallowCopy of an object built by it, provides.
     */
    public Collection<ModifierSales> getModifierSales() {
        return internalModifiers.values();
    }

    public Collection<DiscountSales> getDiscountSales() {
        return internalDiscounts.values();
    }

    public Collection<DiscountSales> getOrderLevelDiscounts() {
        return orderLevelDiscounts.values();
    }

    /**
     * Hands out the backing maps themselves, so callers add and update entries directly and any
     * copy sharing the maps sees the change.
     */
    public Map<String, ModifierSales> internalModifiers() {
        return internalModifiers;
    }

    public Map<String, DiscountSales> internalDiscounts() {
        return internalDiscounts;
    }

    public Map<String, DiscountSales> internalOrderLevelDiscountsMap() {
        return orderLevelDiscounts;
    }

    public boolean returnInCategory() {
        return inACategory;
    }

    public void setInACategory(boolean cat) {
        inACategory = cat;
    }
}
