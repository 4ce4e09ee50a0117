package com.calvotro.core.internal.calc

/**
 * The rounding modes that [Decimal] and [Price] accept.
 */
enum class RoundingMode(internal val java: java.math.RoundingMode) {
    /** Rounds away from zero. */
    UP(java.math.RoundingMode.UP),

    /** Rounds to the nearest neighbour, a tie away from zero. */
    HALF_UP(java.math.RoundingMode.HALF_UP),
}
