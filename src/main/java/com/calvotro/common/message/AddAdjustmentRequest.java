/*
 * Request that carries one Adjustment.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.Adjustment;
import com.calvotro.core.CoreBaseRequest;

public class AddAdjustmentRequest extends CoreBaseRequest {
  public Adjustment adjustment;

  /**
   * Builds the request in one call, storing the given adjustment reference as is, null included.
   */
  public static AddAdjustmentRequest createRequest(Adjustment adjustment) {
    AddAdjustmentRequest addAdjustmentRequest = new AddAdjustmentRequest();
    addAdjustmentRequest.adjustment = adjustment;
    return addAdjustmentRequest;
  }
}
