/*
 * Holds one ServerOrder; Orders.OrderResponse is a separate nested class of the same shape.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ServerOrder;

public class OrderResponse {
  public ServerOrder order;
}
