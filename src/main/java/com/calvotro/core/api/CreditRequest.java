package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

public class CreditRequest extends CoreBaseRequest {
  public Credit credit;

  /**
   * The ID of the order to apply this credit to.
   */
  public String orderId;

  /**
   * No-arg constructor leaves orderId and credit null until assigned.
   */
  public CreditRequest(){};

  public CreditRequest(String orderId, Credit credit) {
    this.orderId = orderId;
    this.credit = credit;
  }

  /**
   * Factory that only wraps the two-argument constructor; neither argument is checked for null.
   */
  public static CreditRequest createRequest(String orderId, Credit credit) {
    return new CreditRequest(orderId, credit);
  }
}
