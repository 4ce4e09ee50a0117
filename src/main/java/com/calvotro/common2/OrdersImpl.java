/*
 * Implements Orders around a stored CloverConnector, which this class keeps but never uses.
 */
package com.calvotro.common2;

import com.calvotro.common2.clover.CloverConnector;
import com.calvotro.sdk.Orders;

public class OrdersImpl implements Orders {
  private CloverConnector mCloverConnector;
  public OrdersImpl(CloverConnector connector)  {
    mCloverConnector = connector;
  }
}
