/*
 * Request carrying one flag for whether tax is removed, set by createRequest; a bare instance
 * reads false.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetTaxRemovedRequest extends CoreBaseRequest {
  public boolean taxRemoved;

  public static SetTaxRemovedRequest createRequest (boolean taxRemoved) {
    SetTaxRemovedRequest request = new SetTaxRemovedRequest();
    request.taxRemoved = taxRemoved;
    return request;
  }
}
