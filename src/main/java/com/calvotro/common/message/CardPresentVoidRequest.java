/*
 * Void request for a card-present payment, carrying the order, void reason and source, card
 * details, transaction info and extra reason details on top of the payment id. Only the inherited
 * payment id and void extra data are filled from the base class; emvIccContainer is left unset.
 */
package com.calvotro.common.message;

import com.calvotro.sdk.v3.order.VoidReason;
import com.calvotro.sdk.v3.order.VoidReasonDetails;
import com.calvotro.sdk.v3.pay.PaymentRequestCardDetails;
import com.calvotro.sdk.v3.payments.TransactionInfo;

import java.util.Map;

public class CardPresentVoidRequest extends VoidRequest{
  public String orderId;
  public VoidReason reason;
  public String source;
  public PaymentRequestCardDetails card;
  public TransactionInfo transactionInfo;
  public VoidReasonDetails voidReasonDetails;

  public CardPresentVoidRequest(String orderId, String paymentId, PaymentRequestCardDetails card, TransactionInfo transactionInfo, VoidReason reason, String source, Map<String, String> voidExtraData, VoidReasonDetails voidReasonDetails){
    super(paymentId);
    this.orderId = orderId;
    this.reason = reason;
    this.source = source;
    this.card = card;
    this.transactionInfo = transactionInfo;
    // voidExtraData is declared in VoidRequest, so it is assigned here after super rather than
    // passed up.
    this.voidExtraData = voidExtraData;
    this.voidReasonDetails = voidReasonDetails;
  }
}
