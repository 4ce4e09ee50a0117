/*
 * Result of a card-present void: a success flag and void status plus the payment id, order id and
 * reason echoed back.
 */
package com.calvotro.common.message;

import com.calvotro.sdk.v3.order.VoidReason;

public class CardPresentVoidResponse {
  public boolean success;
  public String voidStatus;
  public String paymentId;
  public String orderId;
  public VoidReason reason;

  public CardPresentVoidResponse(boolean success, String voidStatus, String paymentId, String orderId, VoidReason reason){
    this.success = success;
    this.voidStatus = voidStatus;
    this.paymentId = paymentId;
    this.orderId = orderId;
    this.reason = reason;
  }
}
