package com.calvotro.core.internal.calc

/**
 * Calculation helper methods
 */
class Calc {

    /**
     * A tax rate as the calculation knows it.
     */
    interface TaxRate {
        val id: String?
    }

    /**
     * The tax at one rate: the amount with tax ([gross]), without it ([net]) and the [tax].
     */
    class TaxSummary(
        @JvmField val taxRate: TaxRate,
        @JvmField val gross: Price,
        @JvmField val net: Price,
        @JvmField val tax: Price,
    )

    /**
     * The service charge and the taxes that a payment carries.
     */
    class PaymentDetails(
        @JvmField val serviceCharge: Price,
        @JvmField val taxSummaries: List<TaxSummary>,
    )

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
