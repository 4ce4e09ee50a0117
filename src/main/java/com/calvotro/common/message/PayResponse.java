/*
 * Payment reply: the payment record, a flag to resync it, and client data.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.payments.PaymentRecord;

import java.util.Map;

public class PayResponse {
    public PaymentRecord payment;
    public Boolean syncPaymentObject;
    public Map<String,String> clientData;
}
