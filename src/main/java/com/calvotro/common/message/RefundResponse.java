/*
 * Refund result that adds the payment record, client data and extra data.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.payments.PaymentRecord;
import com.calvotro.core.api.refunds.Refund;

import java.util.Map;

public class RefundResponse extends Refund{
    public PaymentRecord payment;
    public Map<String,String> clientData;
    public Map<String,String> extra;
}
