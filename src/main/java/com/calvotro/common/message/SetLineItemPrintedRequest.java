/*
 * Request carrying one printed flag for a line item, set through createRequest; a bare instance
 * reads false.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetLineItemPrintedRequest extends CoreBaseRequest {
  public boolean printed;

  public static SetLineItemPrintedRequest createRequest (boolean printed) {
    SetLineItemPrintedRequest request = new SetLineItemPrintedRequest();
    request.printed = printed;
    return request;
  }
}
