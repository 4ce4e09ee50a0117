/*
 * Refund request used for a reversal, adding transaction info to the refund and card.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.payments.PaymentCard;
import com.calvotro.core.api.refunds.Refund;
import com.calvotro.core.api.refunds.requests.RefundRequest;
import com.calvotro.sdk.v3.payments.TransactionInfo;

public class ReversalRequest extends RefundRequest {

    public TransactionInfo transactionInfo;

    public ReversalRequest(final Refund refund, final PaymentCard paymentCard, final TransactionInfo transactionInfo) {
        // Refund and card go to the base refund request; only transactionInfo is kept here.
        super(refund, paymentCard);
        this.transactionInfo = transactionInfo;
    }
}
