/*
 * Groups an order query of a start time, end time and query string, an untyped orders list and a
 * nested single-order response.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ServerOrder;

import java.util.List;

public class Orders {

  /**
   * Does not extend CoreBaseRequest and has no no-argument constructor.
   */
  public static class OrdersRequest  {
    public String startTime;
    public String endTime;
    public String query;
    public Boolean supportsPartial;

    public OrdersRequest(String startTime, String endTime, String query) {
      this.startTime = startTime;
      this.endTime = endTime;
      this.query = query;
      // Always true when built through this constructor.
      this.supportsPartial = true;
    }
  }

  public static class OrderResponse {
    public ServerOrder order;
  }

  public List<Object> orders;
}
