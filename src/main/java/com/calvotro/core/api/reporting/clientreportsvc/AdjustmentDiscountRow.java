/*
 * Holds one discount adjustment on an order and turns it into a signed amount. A percentage is
 * applied to a supplied subtotal and negated, while a fixed amount is returned as stored.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

import java.math.BigDecimal;

public class AdjustmentDiscountRow {
    private static final BigDecimal MINUS1 = new BigDecimal("-1");
    private static final BigDecimal HUNDRED = new BigDecimal("100");

    public String discountUuid;
    public String name;
    public Long adjustmentAmount;
    public Long adjustmentPercentage;
    public Long orderId;

    public boolean isPercentage() {
        return adjustmentPercentage != null;
    }

    /**
     * Percentage wins when both fields are set, a null subtotal counts as zero, and both fields
     * null give 0. Example: subtotal 2550 at percentage 10 gives -1 × 2550 × 0.10 = -255. Subtotal
     * 1005 gives -100.5, which HALF_UP rounds away from zero to -101.
     */
    public Long calcAmount(Long subtotal) {
        Long result;
        if (adjustmentPercentage == null && adjustmentAmount == null) {
            result = 0L;
        } else if (adjustmentPercentage != null) {
            subtotal = subtotal != null ? subtotal : 0;
            BigDecimal subDec = new BigDecimal(subtotal);
            BigDecimal per = new BigDecimal(adjustmentPercentage).divide(HUNDRED);
            BigDecimal value = MINUS1.multiply(subDec).multiply(per).setScale(0, BigDecimal.ROUND_HALF_UP);
            result = value.longValue();
        } else {
            result = adjustmentAmount;
        }
        return result;
    }
}
