/*
 * Builds tip adjustment requests for a payment, optionally with additional charge amounts; the
 * response type carries no fields.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

import java.util.List;

public class TipAdjust {
    public static TipAdjustRequest createRequest(final String paymentId, final long tip){
        TipAdjustRequest tipAdjustRequest = new TipAdjustRequest();
        tipAdjustRequest.paymentId = paymentId;
        // Only positive tips are sent; for example 150 becomes 150L, while 0 or -5 become null so
        // no tip value is carried.
        if(tip > 0){
            tipAdjustRequest.tip = tip;
        }else{
            tipAdjustRequest.tip = null;
        }
        return tipAdjustRequest;
    }

    public static TipAdjustRequest createRequest(final String paymentId, final long tip, final List<?> additionalChargeAmounts) {
        final TipAdjustRequest tipAdjustRequest = createRequest(paymentId, tip);

        // A null or empty list leaves additionalCharges null rather than sending an empty list.
        if (additionalChargeAmounts != null && !additionalChargeAmounts.isEmpty()) {
            tipAdjustRequest.additionalCharges = additionalChargeAmounts;
        }

        return tipAdjustRequest;
    }

    public static class TipAdjustRequest extends CoreBaseRequest {
        public String paymentId;
        public Long tip;
        public List<?> additionalCharges;
    }

    public static class TipAdjustResponse {

    }
}
