package com.calvotro.common.message;

import com.calvotro.common.base.ServerOrder;
import com.calvotro.core.CoreBaseRequest;

public class OrderRequest extends CoreBaseRequest {
  public ServerOrder order;

  /**
   * The order argument is stored in the order field.
   */
  public static OrderRequest createRequest(ServerOrder order) {
    OrderRequest orderRequest = new OrderRequest();
    orderRequest.order = order;
    return orderRequest;
  }
}
