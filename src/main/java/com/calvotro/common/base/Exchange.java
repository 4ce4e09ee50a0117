/*
 * Wraps a request that carries a single line item for an exchange.
 */
package com.calvotro.common.base;

import com.calvotro.core.CoreBaseRequest;

public class Exchange {
  public static class Request extends CoreBaseRequest {
    public LineItem lineItem;
  }
}
