/*
 * Carries one TaxRate as a request; createInstance builds the request and assigns the given rate,
 * null included.
 */
package com.calvotro.core.api.taxrates.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.taxrates.TaxRate;

public class CreateTaxRequest extends CoreBaseRequest {
  public TaxRate taxRate;

  public static CreateTaxRequest createInstance(TaxRate rate) {
    CreateTaxRequest req = new CreateTaxRequest();
    req.taxRate = rate;
    return req;
  }
}
