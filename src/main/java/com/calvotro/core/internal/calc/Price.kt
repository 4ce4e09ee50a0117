package com.calvotro.core.internal.calc

class Price : Decimal {
    companion object {

        @JvmField
        val HUNDRED = Decimal(100L)

        @JvmField
        val ZERO = Price(0L)

        @JvmStatic
        fun round(n: Price): Price {
            return n.round()
        }

        @JvmStatic
        fun divideFixedScale(dividend: Price, decimal: Decimal?): Price {
            // Seven places matches Calc.divideFixedScale, so a Price divided either way rounds
            // alike.
            return dividend.divide(decimal!!, 7, RoundingMode.HALF_UP)
        }
    }

    /**
     * Construct an integral price in cents, retaining two decimal places.
     */
    constructor(cents: Long) : super(cents, 2)

    /** Construct a decimal price from a string.
     */
    constructor(s: String?) : super(s!!)

    /** Construct a decimal price using the given scale and [RoundingMode.HALF_UP].
     */
    constructor(amount: Double, newScale: Int) : super(amount, newScale)

    /** Construct a price from the given price with the given scale.
     */
    constructor(price: Price?, newScale: Int) : super(price!!, newScale)

    /**
     * Construct a new price from the given decimal with the given scale.
     */
    constructor(decimal: Decimal?, newScale: Int) : super(decimal!!, newScale)

    /**
     * The number of cents in this price.
     */
    val cents: Long
        get() {
            // Rounds half up to whole cents, e.g. 1.235 gives 124 (123.5 rounded).
            return multiply(HUNDRED, newScale = 0, mode = RoundingMode.HALF_UP).longValue()
        }

    /**
     * Round this price to a whole number of cents.
     */
    fun round(): Price {
        // Returns the same instance when the scale is already 2.
        return setScale(newScale = 2, newRoundingMode = RoundingMode.HALF_UP)
    }

    /**
     * The product of this price and the given decimal. The result has the
     * maximum natural scale of this and the given decimal. (Its scale is the
     * maximum of their two scales.)
     *
     * @param dval a number by which to multiply this one.
     * @return the product this * [dval].
     */
    override fun multiply(dval: Decimal): Price {
        // Keeps the larger scale, e.g. 1.50 (scale 2) * 0.125 (scale 3) gives 0.188 at scale 3
        // under the HALF_UP constructor.
        return Price(this.value * dval.value, scale.coerceAtLeast(dval.scale))
    }

    /**
     * The product of this price and the given decimal, which is forced to
     * have the given scale.
     *
     * If the rounding mode is [RoundingMode.UP], the product is rounded up
     * to the given scale. If the rounding mode is [RoundingMode.HALF_UP],
     * the product is rounded half up. Any other mode is rejected.
     *
     * @param dval a decimal by which to multiply this one.
     * @param newScale the number of decimal places in the result.
     * @param mode the rounding mode to use to force the rounding.
     * @return the product this * dval with the given scale.
     */
    override fun multiply(
        dval: Decimal,
        newScale: Int,
        mode: RoundingMode?,
    ): Price {
        return when (mode) {
            // roundUp runs before the constructor so that the HALF_UP rounding done by the
            // constructor has nothing left to round.
            RoundingMode.UP -> Price(roundUp(value * dval.value, newScale), newScale)
            // The constructor rounds half up to newScale.
            RoundingMode.HALF_UP -> Price(value * dval.value, newScale)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * The quotient of this price and the given decimal, which is rounded
     * to the given scale using the given rounding mode.
     *
     * @param dval a decimal by which to divide this one.
     * @param newScale the number of decimal places in the result.
     * @param mode the rounding mode to use to force the rounding.
     * @return the quotient this / [dval] with the given scale.
     */
    override fun divide(
        dval: Decimal,
        newScale: Int,
        mode: RoundingMode?,
    ): Price {
        // Any mode but HALF_UP throws IllegalArgumentException, including null.
        require(mode == RoundingMode.HALF_UP)
        return Price(value / dval.value, newScale)
    }

    /**
     * The sum of this price and the given price, which is first rounded
     * to a whole number of cents.
     *
     * @param p a price to add.
     * @return the sum of this price and [p].
     */
    fun add(p: Price): Price {
        // Only the argument is rounded to cents; this price keeps its fractional cents, e.g. 1.005
        // + 2.004 is 1.005 + 2.00 = 3.005.
        return addFractionalCents(round(p))
    }

    /**
     * The (high precision) sum of this price and the given price.
     */
    fun addFractionalCents(price: Price?): Price {
        // The result uses the larger of the two scales so no digits are lost.
        return Price(value + price!!.value, scale.coerceAtLeast(price.scale))
    }

    /**
     * The quotient of this price and the given decimal, computed with a
     * fixed scale of 7 and rounded using [RoundingMode.HALF_UP].
     *
     * @param dval a decimal by which to divide this one.
     * @return the quotient this / [dval]
     */
    override fun divide(dval: Decimal): Price {
        return divideFixedScale(this, dval)
    }

    /**
     * The difference between this price and the given price, which is first
     * rounded to a whole number of cents.
     *
     * @param p a price to subtract.
     * @return the difference between this price and [p].
     */
    fun subtract(p: Price): Price {
        // As with add, only the argument is rounded to cents before subtracting.
        return subtractFractionalCents(round(p))
    }

    /**
     * The (high precision) difference between this price and the given price.
     *
     * @param price a price to subtract.
     * @return the difference between this price and [price].
     */
    fun subtractFractionalCents(price: Price?): Price {
        return Price(value - price!!.value, scale.coerceAtLeast(price.scale))
    }

    /**
     * This price with the given scale.
     *
     * @param newScale the number of decimal places after the decimal point.
     * @param newRoundingMode only [RoundingMode.HALF_UP].
     * @return a new price, whose scale is the one given and whose value is
     * this price.
     */
    public override fun setScale(
        newScale: Int,
        newRoundingMode: RoundingMode,
    ): Price {
        require(newRoundingMode == RoundingMode.HALF_UP) {
            "RoundingMode.HALF_UP is the only accepted rounding mode"
        }
        // Returning this avoids a copy when no rescale is needed; callers get a shared instance.
        return if (this.scale == newScale) {
            this
        } else {
            Price(this, newScale)
        }
    }

    /**
     * Whether this price is less than the given price. This permits
     * comparisons of prices with different scales.
     *
     * @param price a price with which to compare.
     * @return true if the value of this price is less than the price.
     */
    fun isLessThan(price: Price?): Boolean {
        // A null argument throws NullPointerException rather than returning false.
        return this < price!!
    }

    /**
     * Whether this price is greater than the given price. This permits
     * comparisons of prices with different scales.
     *
     * @param price a price with which to compare.
     * @return true if the value of this price is greater than the price.
     */
    fun isGreaterThan(price: Price?): Boolean {
        return this > price!!
    }
}
