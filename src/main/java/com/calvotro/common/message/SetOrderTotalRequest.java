/*
 * Request carrying an order total as a boxed Long, so null is possible; createRequest stores it as
 * given.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetOrderTotalRequest extends CoreBaseRequest {
  public Long total;

  public static SetOrderTotalRequest createRequest (Long total) {
    SetOrderTotalRequest request = new SetOrderTotalRequest();
    request.total = total;
    return request;
  }
}
