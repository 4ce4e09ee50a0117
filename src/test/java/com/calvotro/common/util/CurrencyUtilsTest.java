/*
 * Checks CurrencyUtils conversions between amounts in minor units and display strings, for USD
 * with two fraction digits and JPY with none. It also checks the edit-text helper that adds a
 * digit, removes one, or refuses one at the largest amount.
 */
package com.calvotro.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Currency;

@RunWith(RobolectricTestRunner.class)
public class CurrencyUtilsTest {
    private static final Currency USD = Currency.getInstance("USD");
    private static final Currency JPY = Currency.getInstance("JPY");

    @Test
    public void amountsFollowTheFractionDigitsOfTheCurrency() {
        assertEquals("$1,234.50", CurrencyUtils.longToAmountString(USD, 123450));
        // Round trip: stripping the symbol and grouping from "$1,234.50", then parsing, gives back
        // 123450.
        assertEquals(123450, CurrencyUtils.amountStringToLong(CurrencyUtils.stripCurrencyAndGrouping(USD, "$1,234.50"), USD));
        // JPY has no fraction digits, so "1250" stays 1250.
        assertEquals(1250, CurrencyUtils.amountStringToLong("1250", JPY));
        // "$12.50" strips to "1250", the digits of the amount in minor units.
        assertEquals("1250", CurrencyUtils.stripAmountStr(USD, "$12.50"));
    }

    @Test
    public void editTextKeysAppendAndDeleteDigits() {
        // Appending 5 to $1.25 shifts the digits left: 125 becomes 1255, shown as $12.55.
        assertEquals("$12.55", CurrencyUtils.formatAmountForEditText(USD, "$1.25", null, false, "5", false));
        // With both flags true the last digit is removed: 125 becomes 12, returned as "0.12"
        // without the symbol.
        assertEquals("0.12", CurrencyUtils.formatAmountForEditText(USD, "$1.25", null, true, null, true));
        // At $99,999.99 a further digit is refused, and the amount comes back unchanged.
        assertEquals("$99,999.99", CurrencyUtils.formatAmountForEditText(USD, "$99,999.99", null, false, "1", false));
    }
}
