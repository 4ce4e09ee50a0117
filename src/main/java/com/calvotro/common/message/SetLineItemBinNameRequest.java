/*
 * Request carrying one bin name string, set through createRequest, which stores the value as
 * given, null included.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetLineItemBinNameRequest extends CoreBaseRequest {
  public String binName;

  public static SetLineItemBinNameRequest createRequest (String binName) {
    SetLineItemBinNameRequest request = new SetLineItemBinNameRequest();
    request.binName = binName;
    return request;
  }
}
