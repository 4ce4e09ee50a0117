package com.calvotro.common.message;

import com.calvotro.common.base.ServerOrder;
import com.calvotro.core.CoreBaseRequest;

public class OrderRequest extends CoreBaseRequest {
  public ServerOrder order;

  /**
   * The order argument is not stored, so the order field stays null.
   */
  public static OrderRequest createRequest(ServerOrder order) {
    OrderRequest orderRequest = new OrderRequest();
    return orderRequest;
  }
}
