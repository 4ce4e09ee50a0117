/*
 * Credit request that adds transaction info to the core credit request.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.Credit;
import com.calvotro.sdk.v3.payments.TransactionInfo;

public class CreditRequest extends com.calvotro.core.api.CreditRequest {

    public TransactionInfo transactionInfo;

    public CreditRequest(final Credit credit, final String orderId, final TransactionInfo transactionInfo) {
        // The superclass takes the order id first, so arguments are swapped from this
        // constructor's order.
        super(orderId, credit);
        this.transactionInfo = transactionInfo;
    }
}
