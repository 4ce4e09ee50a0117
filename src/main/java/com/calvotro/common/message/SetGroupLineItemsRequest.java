/*
 * Request carrying one flag for grouping line items, set through createRequest; a bare instance
 * reads false.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetGroupLineItemsRequest extends CoreBaseRequest {
  public boolean groupLineItems;

  public static SetGroupLineItemsRequest createRequest (boolean groupLineItems) {
    SetGroupLineItemsRequest request = new SetGroupLineItemsRequest();
    request.groupLineItems = groupLineItems;
    return request;
  }
}
