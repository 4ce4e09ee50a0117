package com.calvotro.common.base;

import com.calvotro.common.util.LineItemPercent;
import com.calvotro.core.internal.calc.Calc;
import com.calvotro.core.internal.calc.Decimal;

import java.util.Random;

@Deprecated
public class LineItem {
    /**
     * unitQty is in thousandths: 1000 means one unit, hence DEFAULT_QTY of 1000.
     */
    private final static Decimal UNIT_DIVISOR = Decimal.valueOf(1000.0);
    private final static Integer DEFAULT_QTY = UNIT_DIVISOR.intValue();

    public transient LineItemPercent percent;

    public String name;

    public long price;

    public Integer unitQty;
    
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

    /**
     * A null unitQty uses the raw price. E.g. price 250 with unitQty 1500 gives 375; a percent
     * then scales that rounded value.
     */
    public long price() {
        long r = unitQty == null ? price :
            Math.round(
                (double) price * Calc.divideFixedScale(Decimal.valueOf(unitQty.intValue()), UNIT_DIVISOR).doubleValue());
        return percent == null ? r : percent.multiply(r);
    }
}
