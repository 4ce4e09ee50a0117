// Stands in for the platform SDK: enum Currency.
package com.calvotro.sdk;

/** Currencies by their ISO 4217 code. */
public enum Currency {
  USD, CAD, EUR, GBP, JPY
}
