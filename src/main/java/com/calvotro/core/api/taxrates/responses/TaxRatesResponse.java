/*
 * Response holding a list of tax rates plus a nullable disabled flag.
 */
package com.calvotro.core.api.taxrates.responses;

import com.calvotro.core.api.taxrates.TaxRate;

import java.util.List;

public class TaxRatesResponse {
  public List<TaxRate> taxRates;
  public Boolean disabled;

}
