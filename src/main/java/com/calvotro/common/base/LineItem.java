/*
 * A deprecated model of one sale line that works out its long amounts and display text. price()
 * scales the base price by the unit quantity and then by the split percent. totalAfterModifiers()
 * adds the modification amounts to that price, and its result is the subtotal that percentage
 * discounts are taken from. The remaining methods build discount names, unit labels and a display
 * color from the same fields.
 */
package com.calvotro.common.base;

import android.graphics.Color;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.LineItemPercent;
import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Random;

@Deprecated
public class LineItem {
    /**
     * unitQty is kept in thousandths of a unit, so dividing by this turns 2500 into 2.5 units;
     * DEFAULT_QTY is 1000, one whole unit.
     */
    private final static Decimal UNIT_DIVISOR = Decimal.valueOf(1000.0);
    private final static Integer DEFAULT_QTY = UNIT_DIVISOR.intValue();

    /**
     * The share of the line that every amount is multiplied by; null means full amounts. Being
     * transient keeps it out of the serialized form.
     */
    public transient LineItemPercent percent;

    public String name;

    public long price;

    public Integer unitQty;

    public String id;
    public String unitName;
    public String note;
    public String binName;
    public Boolean refunded;
    public Boolean exchanged;
    public List<Modification> modifications;
    public List<Adjustment> adjustments;
    
    public LineItem() {
    }

    static Random random = new Random();

    @Override
    public String toString() {
        return name + " " + priceString();
    }

    public String priceString() {
        return String.valueOf(price());
    }

    public long price() {
        // Example: price 400 and unitQty 2500 give 2500 / 1000 = 2.5, and round(400 * 2.5) = 1000.
        // The split percent is applied only after this rounding.
        long r = unitQty == null ? price :
            Math.round(
                (double) price * Calc.divideFixedScale(Decimal.valueOf(unitQty.intValue()), UNIT_DIVISOR).doubleValue());
        return percent == null ? r : percent.multiply(r);
    }

    public String nameString() {
        return name;
    }

    public boolean isRefunded() {
        return refunded != null && refunded;
    }

    public boolean isExchanged() {
        return exchanged != null && exchanged;
    }

    /**
     * The price plus each modification's amount, both scaled by the split percent.
     */
    public long totalAfterModifiers() {
        long total = price();
        if (modifications != null) {
            for (Modification m : modifications) {
                if (m.amount != null) {
                    // Each modification is scaled on its own, so rounding happens once per amount.
                    // Null amounts are skipped.
                    total += percent == null ? m.amount : percent.multiply(m.amount);
                }
            }
        }
        return total;
    }

    public long subtotal() {
        return totalAfterModifiers();
    }

    public long totalAfterDiscountAndModifiers() {
        long subtotal = subtotal();
        // Discount amounts are negative.
        return subtotal + getDiscountAmount(subtotal);
    }

    public boolean hasDiscounts() {
        // True whenever any discount-type adjustment exists, even one whose worked amount is zero.
        return !getDiscountAdjustments(subtotal()).isEmpty();
    }

    /**
     * Copies of the discount adjustments, each amount worked out for this line: a fixed amount is
     * scaled by the split percent, a percentage is taken of the given subtotal.
     */
    public List<Adjustment> getDiscountAdjustments(long subtotal) {
        List<Adjustment> discounts = new ArrayList<>();
        if (adjustments != null) {
            for (Adjustment a : adjustments) {
                if (a.type == Adjustment.AdjustmentType.DISCOUNT || a.type == Adjustment.AdjustmentType.COMBO_DISCOUNT) {
                    Adjustment discount = new Adjustment(a);
                    // A fixed amount with a split percent is scaled directly. Percentages, or any
                    // case with no split, go to calcAmount with the subtotal, which is already
                    // split-scaled. The copy leaves the stored adjustments unchanged.
                    discount.amount = a.percentage == null && a.amount != null && percent != null
                        ? percent.multiply(a.amount) : a.calcAmount(subtotal);
                    discounts.add(discount);
                }
            }
        }
        return discounts;
    }

    /**
     * The sum of the discounts, zero or negative.
     */
    public long getDiscountAmount(long subtotal) {
        long amount = 0;
        for (Adjustment a : getDiscountAdjustments(subtotal)) {
            amount += a.amount;
        }
        return amount;
    }

    public String getDiscountNames() {
        StringBuilder names = new StringBuilder();
        for (Adjustment a : getDiscountAdjustments(subtotal())) {
            if (names.length() != 0) {
                names.append(", ");
            }
            names.append(a.displayName());
        }
        // Gives null rather than an empty string when there are no discounts.
        return names.length() != 0 ? names.toString() : null;
    }

    /**
     * A dark color, the same on every call for the same line item id.
     */
    public int colorInt() {
        if (id != null) {
            // random is one static instance shared by all items. Seeding it with the id hash makes
            // the next three draws repeat for that id, while a null id just continues the earlier
            // sequence.
            random.setSeed(id.hashCode());
        }
        // Each channel is drawn from 0 to 127, which keeps the color dark.
        return Color.argb(255, random.nextInt(128), random.nextInt(128), random.nextInt(128));
    }

    /**
     * For example "2.5 kg", or null when the line isn't sold by unit.
     */
    public String formattedUnitNoPriceString() {
        return unitQty != null && unitName != null ? unitQtyString() + " " + unitName : null;
    }

    /**
     * For example "2.5 kg @ $4.00/kg", with the price per whole unit.
     */
    public String formattedUnitString(Currency currency) {
        return unitQty != null && unitName != null
            ? unitQtyString() + " " + unitName + " @ " + CurrencyUtils.longToAmountString(currency, price) + "/" + unitName
            : null;
    }

    private String unitQtyString() {
        // Needs a non-null unitQty, which both callers check first. The output follows the default
        // locale's number format, so 2500 becomes "2.5".
        return DecimalFormat.getInstance().format(Calc.divideFixedScale(Decimal.valueOf(unitQty.intValue()), UNIT_DIVISOR));
    }
}
