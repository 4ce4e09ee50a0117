/*
 * Builds requests to send a receipt for an order by email and/or phone, with a marketing consent
 * flag and optional ids naming a specific payment, refund or credit.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SendReceipt {

    public static SendReceiptRequest createRequest(String orderId, String email, String phone, boolean marketingAllowed) {
        // Order-level receipt: the payment, refund and credit ids are all passed as null.
        return createRequest(orderId, email, phone, marketingAllowed, null, null, null);
    }

    public static SendReceiptRequest createRequest(String orderId, String email, String phone, boolean marketingAllowed,
                                                   String paymentId, String refundId, String creditId) {
        // Every field is copied as given; no check requires an email or phone, so both may be
        // null.
        SendReceiptRequest sendReceiptRequest = new SendReceiptRequest();
        sendReceiptRequest.orderId = orderId;
        sendReceiptRequest.email = email;
        sendReceiptRequest.phone = phone;
        sendReceiptRequest.marketingAllowed = marketingAllowed;
        sendReceiptRequest.paymentId = paymentId;
        sendReceiptRequest.refundId = refundId;
        sendReceiptRequest.creditId = creditId;
        return sendReceiptRequest;
    }

    public static class SendReceiptRequest extends CoreBaseRequest {
        public String orderId;
        public String email;
        public String phone;
        public boolean marketingAllowed;
        public String paymentId;
        public String refundId;
        public String creditId;
    }
}
