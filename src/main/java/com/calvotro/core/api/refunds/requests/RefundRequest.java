/*
 * Request that carries one refund and, optionally, a payment card; its constructors and factories
 * set only those two fields.
 */
package com.calvotro.core.api.refunds.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.refunds.Refund;

public class RefundRequest extends CoreBaseRequest {
    public Refund refund;
    public PaymentCard card;
    public Boolean isAdjustment;

    public RefundRequest(Refund refund, PaymentCard card) {
        super();
        this.refund = refund;
        this.card = card;
    }

    public RefundRequest() {
    }


    /**
     * Leaves card null; no constructor or factory here sets isAdjustment, so it stays null unless
     * assigned.
     */
    public static RefundRequest createInstance(Refund refund) {
        RefundRequest instance = new RefundRequest();
        instance.refund = refund;
        return instance;
    }

    public static RefundRequest createInstance(Refund refund, PaymentCard card) {
        RefundRequest instance = new RefundRequest();
        instance.refund = refund;
        instance.card = card;
        return instance;
    }

}
