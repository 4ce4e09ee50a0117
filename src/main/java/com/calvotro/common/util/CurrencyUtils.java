package com.calvotro.common.util;

import android.content.Context;
import android.view.View;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * Amounts are held as longs in the currency's minor unit (cents for USD, yen for JPY) and shown in
 * the device locale's currency format.
 */
public final class CurrencyUtils {
  /** The largest amount the keypads take: 99,999.99 with two fraction digits. */
  public static final long MAX_AMOUNT = 9999999L;

  private CurrencyUtils() { }

  /** The currency of the context's locale; USD where the locale names none. */
  public static Currency getCurrency(Context context) {
    // getInstance throws for a locale without a supported country, such as plain "en".
    Locale locale = context.getResources().getConfiguration().getLocales().get(0);
    try {
      return Currency.getInstance(locale);
    } catch (IllegalArgumentException e) {
      return Currency.getInstance(Locale.US);
    }
  }

  private static Currency orDefault(Currency currency) {
    if (currency != null) {
      return currency;
    }
    try {
      // The same fallback as getCurrency, on the default locale.
      return Currency.getInstance(Locale.getDefault());
    } catch (IllegalArgumentException e) {
      return Currency.getInstance(Locale.US);
    }
  }

  private static NumberFormat currencyFormat(Currency currency) {
    NumberFormat format = NumberFormat.getCurrencyInstance(Locale.getDefault());
    format.setCurrency(currency);
    // Min and max are both set, so JPY shows no fraction and USD always shows two: 1 is "$1.00".
    format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
    format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
    return format;
  }

  private static int fractionDigits(Currency currency) {
    // Clamped because pseudo-currencies report -1 fraction digits.
    return Math.max(0, currency.getDefaultFractionDigits());
  }

  /** 1250 in USD is "$12.50", in JPY "¥1,250". */
  public static String longToAmountString(Currency currency, long amount) {
    currency = orDefault(currency);
    // movePointLeft is exact: 1250 with two digits is 12.50 before formatting.
    return currencyFormat(currency).format(BigDecimal.valueOf(amount).movePointLeft(fractionDigits(currency)));
  }

  /** As above, in a format the caller has set up for the currency. */
  public static String longToAmountString(Currency currency, long amount, DecimalFormat format) {
    currency = orDefault(currency);
    // The format's own fraction settings decide the digits shown.
    return format.format(BigDecimal.valueOf(amount).movePointLeft(fractionDigits(currency)));
  }

  public static String currencySymbol(Currency currency) {
    return orDefault(currency).getSymbol();
  }

  /** Whether the locale writes the symbol before the number ("$1.00") or after it ("1,00 €"). */
  public static boolean currencyPositionInFront(Currency currency) {
    currency = orDefault(currency);
    String formatted = currencyFormat(currency).format(1);
    // A symbol the format leaves out gives -1 and counts as in front.
    return formatted.indexOf(currency.getSymbol()) < formatted.indexOf('1');
  }

  /** "$1,234.50" becomes "1234.50": symbol, grouping and spaces go, the decimal separator stays. */
  public static String stripCurrencyAndGrouping(Currency currency, String amount) {
    currency = orDefault(currency);
    DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.getDefault());
    String stripped = amount.replace(currency.getSymbol(), "");
    stripped = stripped.replace(String.valueOf(symbols.getGroupingSeparator()), "");
    // \s alone doesn't match the non-breaking space that some locales use for grouping or beside
    // the symbol.
    return stripped.replaceAll("[\\s\\u00a0]", "");
  }

  /** An amount in minor units as an edit field holds it: 123450 in USD is "1234.50". */
  public static String stripCurrencyAndGrouping(Currency currency, long amount) {
    return stripCurrencyAndGrouping(currency, longToAmountString(currency, amount));
  }

  public static String stripDollarAndComma(Currency currency, String amount) {
    return stripCurrencyAndGrouping(currency, amount);
  }

  /** Only the digits: "$12.50" becomes "1250", the amount in minor units. */
  public static String stripAmountStr(Currency currency, String amount) {
    // The currency isn't used, and a sign goes with the other non-digits. No digits gives "0", so
    // Long.parseLong never gets empty text.
    String digits = amount.replaceAll("[^0-9]", "");
    return digits.isEmpty() ? "0" : digits;
  }

  /**
   * "12.50" in USD is 1250; the locale's decimal separator is read as the point. Text that is no
   * number, a blank one too, throws NumberFormatException (the item screen refuses a blank fixed
   * price so).
   */
  public static long amountStringToLong(String amount, Currency currency) {
    currency = orDefault(currency);
    char decimal = DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator();
    String plain = amount.trim().replace(decimal, '.');
    // Extra fraction digits are cut, not rounded: "1.239" gives 123. Grouping separators throw.
    return new BigDecimal(plain).movePointRight(fractionDigits(currency)).longValue();
  }

  /**
   * The text of an amount field after a key: the digits of {@code text} are the amount in minor
   * units, {@code append} adds digits at the end, {@code delete} drops the last one. An amount
   * past MAX_AMOUNT is refused (the old one stays), and the double-zero button is enabled only
   * while two more digits fit. With {@code withoutSymbol} the amount is written without the
   * currency symbol, as an edit field holds it.
   */
  public static String formatAmountForEditText(Currency currency, String text, View doubleZeroButton,
      boolean delete, String append, boolean withoutSymbol) {
    currency = orDefault(currency);
    // Text with more digits than a long holds makes Long.parseLong throw NumberFormatException.
    long amount = Long.parseLong(stripAmountStr(currency, text == null ? "" : text));
    if (delete) {
      // Drops the last digit: 1250 becomes 125.
      amount /= 10;
    } else if (append != null && !append.isEmpty()) {
      // This is string concatenation, not addition: 125 and "5" make 1255, and "00" makes 12500.
      long appended = Long.parseLong(stripAmountStr(currency, amount + append));
      if (appended <= MAX_AMOUNT) {
        amount = appended;
      }
    }
    if (doubleZeroButton != null) {
      // Enabled while amount is at most 99,999, so two more zeros stay within MAX_AMOUNT.
      doubleZeroButton.setEnabled(amount * 100 <= MAX_AMOUNT);
    }
    if (withoutSymbol) {
      return stripCurrencyAndGrouping(currency, longToAmountString(currency, amount));
    }
    return longToAmountString(currency, amount);
  }
}
