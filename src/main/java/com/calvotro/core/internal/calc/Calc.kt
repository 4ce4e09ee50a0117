package com.calvotro.core.internal.calc

/**
 * Calculation helper methods
 */
class Calc {

    /**
     * Division methods which prevent infinite loops with repeating decimals by
     * using a fixed scale to the calculations
     *
     */
    companion object {
        @JvmField
        val HUNDRED = Decimal(100L)

        @JvmStatic
        fun divideFixedScale(dividend: Decimal?, divisor: Decimal?): Decimal {
            // Both arguments must be non-null; a null one throws NullPointerException. For
            // example, 1 / 3 gives 0.3333333.
            return dividend!!.divide(divisor!!, 7, RoundingMode.HALF_UP)
        }
    }
}
