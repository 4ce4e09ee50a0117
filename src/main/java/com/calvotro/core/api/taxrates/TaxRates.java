/*
 * Holds a shared string constant whose value equals its own name.
 */
package com.calvotro.core.api.taxrates;

public interface TaxRates {
  public final static String NO_TAX_APPLIED = "NO_TAX_APPLIED";
}
