/*
 * Three receipt font sizes, ordered from smallest to largest.
 */
package com.calvotro.common2.printer;

public enum ReceiptFontSize {
  SMALL,
  MEDIUM,
  LARGE
}
