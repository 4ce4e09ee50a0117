/*
 * Payment request tying a payment to an order, with optional gateway info and internal void
 * details.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.payments.Payment;

import java.util.Map;

public class PayRequest extends CoreBaseRequest {
    public String orderId;
    public Payment payment;
    public Map<String,String> gatewayInfo;
    public InternalVoidDetails internalVoidDetails;

    /**
     * Extra void data and the original transaction id, attached to a payment request.
     */
    public static class InternalVoidDetails {
        public Map<String,String> voidExtraData;
        public String originalTxId;
    }

    //----Public Methods----//

    public static PayRequest createRequest(String orderId, Payment payment){
        // Only order id and payment are set; gatewayInfo and internalVoidDetails stay null unless
        // the caller assigns them.
        PayRequest payRequest = new PayRequest();
        payRequest.orderId = orderId;
        payRequest.payment = payment;
        return payRequest;
    }

    //----End Public Methods----//
}
