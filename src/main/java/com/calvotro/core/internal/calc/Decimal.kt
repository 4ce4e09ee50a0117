package com.calvotro.core.internal.calc

import java.math.BigDecimal

/**
 * A decimal number: a double value with a scale, the number of digits after the decimal point.
 * Each result is rounded to its scale as a [BigDecimal] of the value's shortest decimal form
 * would be, so 1.005 rounds half up to 1.01.
 */
open class Decimal : Comparable<Decimal> {
    companion object {
        @JvmStatic
        fun valueOf(dval: Double): Decimal {
            // BigDecimal.valueOf uses the double's shortest string, so 0.1 gets scale 1. NaN and
            // infinities throw NumberFormatException.
            return Decimal(BigDecimal.valueOf(dval))
        }

        @JvmStatic
        fun valueOf(lval: Long): Decimal {
            return Decimal(lval)
        }
    }

    val value: Double
    val scale: Int

    private constructor(bd: BigDecimal) {
        // Only the double and the scale are kept. Digits beyond a double's precision are lost, and
        // every operation rebuilds the BigDecimal through toBigDecimal.
        value = bd.toDouble()
        scale = bd.scale()
    }

    /** An integer, with scale 0. */
    constructor(lval: Long) : this(lval, 0)

    /** The unscaled value divided by 10 to the power of [scale], e.g. (150, 2) is 1.50. */
    constructor(unscaled: Long, scale: Int) : this(BigDecimal.valueOf(unscaled, scale))

    /** Parses the string, e.g. "-1" or "0.125"; the digits after the point give the scale. */
    constructor(s: String) : this(BigDecimal(s))

    /** The value rounded [RoundingMode.HALF_UP] to the given scale. */
    constructor(dval: Double, newScale: Int) : this(round(dval, newScale, java.math.RoundingMode.HALF_UP))

    /** The given decimal rounded [RoundingMode.HALF_UP] to the given scale. */
    constructor(decimal: Decimal, newScale: Int) : this(decimal.value, newScale)

    private fun toBigDecimal(): BigDecimal = round(value, scale, java.math.RoundingMode.HALF_UP)

    /** The exact product; its scale is the sum of the two scales. */
    open fun multiply(dval: Decimal): Decimal {
        return Decimal(toBigDecimal().multiply(dval.toBigDecimal()))
    }

    fun multiply(lval: Long): Decimal {
        return multiply(Decimal(lval))
    }

    /** The product rounded to [newScale] with [mode]. */
    open fun multiply(dval: Decimal, newScale: Int, mode: RoundingMode?): Decimal {
        // A null mode throws NullPointerException.
        return Decimal(toBigDecimal().multiply(dval.toBigDecimal()).setScale(newScale, mode!!.java))
    }

    /** The quotient rounded to [newScale] with [mode]. */
    open fun divide(dval: Decimal, newScale: Int, mode: RoundingMode?): Decimal {
        // A zero divisor throws ArithmeticException; a null mode throws NullPointerException.
        return Decimal(toBigDecimal().divide(dval.toBigDecimal(), newScale, mode!!.java))
    }

    fun divide(dval: Decimal, newScale: Int, mode: java.math.RoundingMode): Decimal {
        return Decimal(toBigDecimal().divide(dval.toBigDecimal(), newScale, mode))
    }

    /**
     * The exact quotient; throws [ArithmeticException] when it has no finite decimal form (1 / 3),
     * which [Calc.divideFixedScale] avoids.
     */
    open fun divide(dval: Decimal): Decimal {
        return Decimal(toBigDecimal().divide(dval.toBigDecimal()))
    }

    fun divide(lval: Long): Decimal {
        return divide(Decimal(lval))
    }

    /** The exact difference; its scale is the larger of the two. */
    fun subtract(dval: Decimal): Decimal {
        return Decimal(toBigDecimal().subtract(dval.toBigDecimal()))
    }

    /** This value rounded to [newScale] with [newRoundingMode]. */
    open fun setScale(newScale: Int, newRoundingMode: RoundingMode): Decimal {
        return Decimal(toBigDecimal().setScale(newScale, newRoundingMode.java))
    }

    fun setScale(newScale: Int, newRoundingMode: java.math.RoundingMode): Decimal {
        return Decimal(toBigDecimal().setScale(newScale, newRoundingMode))
    }

    /** [dval] rounded up (away from zero) to [newScale] places. */
    protected fun roundUp(dval: Double, newScale: Int): Double {
        // UP moves away from zero: 1.21 to scale 1 gives 1.3, and -1.21 gives -1.3.
        return round(dval, newScale, java.math.RoundingMode.UP).toDouble()
    }

    /** The integer part; the fraction is dropped. */
    fun longValue(): Long = value.toLong()

    /**
     * Truncates toward zero; values outside the Int range clamp to Int.MAX_VALUE or Int.MIN_VALUE.
     */
    fun intValue(): Int = value.toInt()

    fun doubleValue(): Double = value

    /**
     * Compares the doubles and ignores scale, so 1.5 and 1.50 compare equal.
     */
    override fun compareTo(other: Decimal): Int = value.compareTo(other.value)
}

private fun round(dval: Double, newScale: Int, mode: java.math.RoundingMode): BigDecimal {
    // Starts from the double's shortest decimal string, not its exact binary value, so 2.675
    // rounded HALF_UP to 2 places gives 2.68.
    return BigDecimal.valueOf(dval).setScale(newScale, mode)
}
