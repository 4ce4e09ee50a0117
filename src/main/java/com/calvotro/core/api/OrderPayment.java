/*
 * Describes paying an order with an amount, tender ID, and optional tax and tip; Response carries
 * no fields.
 */
package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

public class OrderPayment {

  public static class Request extends CoreBaseRequest {
    public long amount;
    public String tender; // ID of tender
    public Long taxAmount;
    public Long tipAmount;

  }

  public static class Response {
  }
}
