/*
 * Builds a request that records a signature against a payment id, with optional disclaimer text
 * and values.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.Signature;
import com.calvotro.core.CoreBaseRequest;

import java.util.HashMap;

public class RecordSignature {

    //----Public Methods----//

    public static RecordSignatureRequest createRequest(String paymentId, Signature data) {
        // Disclaimer fields stay null here; the caller sets them when a disclaimer applies.
        RecordSignatureRequest recordSignatureRequest = new RecordSignatureRequest();
        recordSignatureRequest.paymentId = paymentId;
        recordSignatureRequest.data = data;
        return recordSignatureRequest;
    }
    //----End Public Methods----//

    //----Classes----//

    public static class RecordSignatureRequest extends CoreBaseRequest {
        public String paymentId;
        public Signature data;
        public HashMap<String, String> disclaimerValues;
        public String disclaimerText;
    }
    //----End Classes----//
}
