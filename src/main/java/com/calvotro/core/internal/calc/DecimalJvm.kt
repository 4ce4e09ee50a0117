package com.calvotro.core.internal.calc

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

/**
 * Converts a double to a decimal with at most nine fraction digits.
 */
fun valueOfForDecimal(dval: Double): Decimal {
    // The "#" pattern has no grouping, so large values carry no separators the Decimal parser
    // would reject; 0.1 formats as "0.1" rather than its binary expansion.
    val decimalFormat = DecimalFormat("#", DecimalFormatSymbols(Locale.ROOT))
    decimalFormat.maximumFractionDigits = 9
    return Decimal(decimalFormat.format(dval))
}
