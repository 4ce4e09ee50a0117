/*
 * Request stating whether marketing is allowed for one order, built by createRequest from an order
 * id and the flag.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SendMarketingAllowedRequest extends CoreBaseRequest {
  public String orderId;
  /**
   * A primitive boolean, so an instance made with the bare constructor reads false.
   */
  public boolean marketingAllowed;

  public static SendMarketingAllowedRequest createRequest (String orderId, boolean marketingAllowed) {
    SendMarketingAllowedRequest request = new SendMarketingAllowedRequest();
    request.orderId = orderId;
    request.marketingAllowed = marketingAllowed;
    return request;
  }
}
