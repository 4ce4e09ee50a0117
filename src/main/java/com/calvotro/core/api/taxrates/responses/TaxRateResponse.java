/*
 * Response holding a single public TaxRate field, null until assigned.
 */
package com.calvotro.core.api.taxrates.responses;

import com.calvotro.core.api.taxrates.TaxRate;

public class TaxRateResponse {
  public TaxRate taxRate;

}
