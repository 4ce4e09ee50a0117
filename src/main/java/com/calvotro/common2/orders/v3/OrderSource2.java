/*
 * Supplies an order together with a bin name string that goes with it.
 */
package com.calvotro.common2.orders.v3;

import com.calvotro.sdk.v3.order.Order;

public interface OrderSource2 {
  public String getBinName();
  public Order getOrder();
}
