/*
 * Void request that adds order id, void reason, source and an optional payment card to the payment
 * id and EMV container of VoidRequest.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.sdk.v3.order.VoidReason;

public class DetailedVoidRequest extends VoidRequest{
    public String orderId;
    public VoidReason reason;
    public String source;
    public PaymentCard card;

    public DetailedVoidRequest(String orderId, String paymentId, String emvIccContainer, VoidReason reason, String source){
        super(paymentId,emvIccContainer);
        this.orderId = orderId;
        this.reason = reason;
        this.source = source;
    }

    public DetailedVoidRequest(String orderId, String paymentId, String emvIccContainer, PaymentCard card, VoidReason reason, String source) {
        // Reuses the five-argument constructor, then sets the card; without this overload card
        // stays null.
        this(orderId, paymentId, emvIccContainer, reason, source);
        this.card = card;
    }

}
