/*
 * Carries one TaxRate as an update request; createInstance builds it and assigns the given rate
 * without checks.
 */
package com.calvotro.core.api.taxrates.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.taxrates.TaxRate;

public class UpdateTaxRequest extends CoreBaseRequest {
  public TaxRate taxRate;

  public static UpdateTaxRequest createInstance(TaxRate rate) {
    UpdateTaxRequest req = new UpdateTaxRequest();
    req.taxRate = rate;
    return req;
  }
}
