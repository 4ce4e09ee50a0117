/*
 * Describes a tip, tax, shipping or discount line as either a fixed amount or a percentage of a
 * base price, and works out its value in calcAmount. A percentage takes precedence over a fixed
 * amount, and a percentage result always has the opposite sign of the base.
 */
package com.calvotro.common.base;

import com.calvotro.common.util.CurrencyUtils;
import com.calvotro.common.util.Utils;
import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;
import com.calvotro.core.internal.calc.RoundingMode;
import com.calvotro.sdk.Ids;

import java.util.Currency;

@Deprecated
public class Adjustment {

    public enum AdjustmentType {
        TIP, TAX, VAT, SHIPPING, DISCOUNT, COMBO_DISCOUNT
    }

    public String id;
    public AdjustmentType type;
    public Long amount; // cents
    /**
     * A whole-number percentage, divided by 100 in calcAmount.
     */
    public Long percentage;
    public String discountId;
    public String name;
    public String note;

    private static final Decimal MINUS1 = new Decimal("-1");
    private static final Decimal HUNDRED = new Decimal("100");

    public Adjustment() { }

    public Adjustment(Adjustment a) {
        // The chained constructor draws a fresh id, which the next line replaces so the copy keeps
        // the source's id.
        this(a.type, a.amount, a.percentage, a.discountId, a.name);
        this.id = a.id;
        this.note = a.note;
    }

    public Adjustment(AdjustmentType type, Long amount) {
        this(type, amount, null, null, null);
    }
    public Adjustment(AdjustmentType type, Long amount, Long percentage) {
        this(type, amount, percentage, null, null);
    }
    public Adjustment(AdjustmentType type, Long amount, Long percentage, String discountId) {
        this(type, amount, percentage, discountId, null);
    }


    public Adjustment(AdjustmentType type, Long amount, Long percentage, String discountId, String name) {
        super();
        this.id = Ids.nextBase32Id();
        this.type = type;
        this.amount = amount;
        this.percentage = percentage;
        this.discountId = discountId;
        this.name = name;
    }

    public String displayName() {
        if (this.name != null) { return name; } else { return Utils.toTitleCase(type.name()); }
    }

    public String amountString(Currency currency) {
        return CurrencyUtils.longToAmountString(currency, amount);
    }

    /**
     * Example: basePrice 2000 and percentage 15 give 15 / 100 = 0.15, then -1 × 2000 × 0.15 =
     * -300. A null base counts as 0, and a fixed amount is returned unchanged without negation.
     */
    public long calcAmount(Long basePrice) {

        if (percentage == null && amount == null) {
            return 0l;
        }

        long calculatedAmount = 0;
        if (percentage != null) {
            long basePriceLong = (basePrice != null ? basePrice : 0);
            Decimal base = new Decimal(basePriceLong);
            Decimal scale = new Decimal(percentage);
            Decimal percentDec = Calc.divideFixedScale(scale, HUNDRED);
            // Rounding to scale 0 drops the fraction, so base 333 at 10 gives -33.3 and then -33.
            calculatedAmount = (MINUS1.multiply(base).multiply(percentDec)).setScale(0, RoundingMode.HALF_UP).longValue();
        } else {
            calculatedAmount = amount;
        }
        return calculatedAmount;
    }
}
