/*
 * Builds an ErrorSubmitRequest whose report is a new ANRReport filled with the given merchant id,
 * name and body; none of the arguments are checked for null.
 */
package com.calvotro.core.api.performance.requests;

import com.calvotro.core.api.performance.ANRReport;

public class ANRSubmitRequest extends ErrorSubmitRequest {
    public static ANRSubmitRequest newInstance(String merchantId, String merchantName, String body) {
        ANRSubmitRequest request = new ANRSubmitRequest();
        request.report = new ANRReport();
        request.report.merchantId = merchantId;
        request.report.merchantName = merchantName;
        request.report.body = body;
        return request;
    }
}
