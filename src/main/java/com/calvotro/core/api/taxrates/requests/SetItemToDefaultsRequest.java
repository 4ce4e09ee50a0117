/*
 * Carries a single nullable Boolean defaultTaxRates flag; createInstance builds the request and
 * stores the given value unchanged.
 */
package com.calvotro.core.api.taxrates.requests;

import com.calvotro.core.CoreBaseRequest;

public class SetItemToDefaultsRequest extends CoreBaseRequest {
  public Boolean defaultTaxRates;

  public static SetItemToDefaultsRequest createInstance(Boolean def) {
    SetItemToDefaultsRequest req = new SetItemToDefaultsRequest();
    req.defaultTaxRates = def;
    return req;
  }
}
