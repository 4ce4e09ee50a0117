/*
 * Request wrapping one LineItem for a single call.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.LineItem;
import com.calvotro.core.CoreBaseRequest;

public class AddLineItemRequest extends CoreBaseRequest {
  public LineItem lineItem;

  /**
   * Keeps the passed LineItem reference itself, not a copy, so later changes to it show in the
   * request.
   */
  public static AddLineItemRequest createRequest(LineItem lineItem) {
    AddLineItemRequest addLineItemRequest = new AddLineItemRequest();
    addLineItemRequest.lineItem = lineItem;
    return addLineItemRequest;
  }
}
