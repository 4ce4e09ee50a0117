/*
 * Pins the rounding and scale rules of Price and Decimal arithmetic: half-up cents, add rounding
 * only its argument, multiply keeping the larger scale or a given scale and mode, division at
 * seven places, and comparison by value across scales.
 */
package com.calvotro.core.internal.calc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PriceTest {

    @Test
    public void centsRoundHalfUp() {
        // 1.235 is 123.5 cents, which rounds half up to 124.
        assertEquals(124L, new Price("1.235").getCents());
    }

    @Test
    public void addRoundsOnlyTheArgumentToCents() {
        // The argument 2.004 becomes 2.00, while 1.005 keeps its three places, so the sum is 3.005
        // at scale 3.
        Price sum = new Price("1.005").add(new Price("2.004"));
        assertEquals(3.005, sum.getValue(), 0.0);
        assertEquals(3, sum.getScale());
    }

    @Test
    public void multiplyKeepsTheLargerScaleAndRoundsAsAsked() {
        // 1.50 × 0.125 = 0.1875, which is kept at the larger scale of 3 and rounds to 0.188.
        Price product = new Price("1.50").multiply(new Decimal("0.125"));
        assertEquals(0.188, product.getValue(), 0.0);
        // 1.00 × 0.121 = 0.121; at two places UP gives 0.13, while HALF_UP gives 0.12.
        assertEquals(13L, new Price(100L).multiply(new Decimal("0.121"), 2, RoundingMode.UP).getCents());
        assertEquals(12L, new Price(100L).multiply(new Decimal("0.121"), 2, RoundingMode.HALF_UP).getCents());
    }

    @Test(expected = IllegalArgumentException.class)
    public void multiplyRejectsAMissingRoundingMode() {
        new Price(100L).multiply(new Decimal("0.5"), 2, null);
    }

    @Test
    public void divisionUsesSevenPlaces() {
        // A non-terminating 1/3 is cut to 0.3333333 at scale 7.
        Decimal third = Calc.divideFixedScale(new Decimal(1L), new Decimal(3L));
        assertEquals(0.3333333, third.getValue(), 0.0);
        assertEquals(7, third.getScale());
        // 1.00 / 3 gives 0.3333333, which is 33 cents.
        assertEquals(33L, new Price(100L).divide(new Decimal(3L)).getCents());
    }

    @Test(expected = ArithmeticException.class)
    public void anEndlessQuotientNeedsAScale() {
        // Without a scale, a non-terminating quotient throws ArithmeticException.
        new Decimal(1L).divide(new Decimal(3L));
    }

    @Test
    public void aNegativeHalfRoundsAwayFromZero() {
        // A 3 % discount on 250, negated as a discount adjustment is.
        Decimal percent = Calc.divideFixedScale(new Decimal(3L), Calc.HUNDRED);
        // -1 × 250 × 0.0300000 = -7.5, and HALF_UP rounds it away from zero to -8.
        Decimal amount = new Decimal("-1").multiply(new Decimal(250L)).multiply(percent);
        assertEquals(-8L, amount.setScale(0, RoundingMode.HALF_UP).longValue());
    }

    @Test
    public void pricesOfDifferentScalesCompareByValue() {
        // Price(149L) is 1.49, so the one-place 1.5 is compared with it by value, not by scale.
        assertTrue(new Price("1.5").isGreaterThan(new Price(149L)));
        assertTrue(new Price(149L).isLessThan(new Price("1.5")));
    }
}
