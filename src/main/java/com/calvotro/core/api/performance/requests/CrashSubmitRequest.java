/*
 * Creates an ErrorSubmitRequest holding a new CrashReport filled from the merchant id, name and
 * body; only the report's class differs from ANRSubmitRequest's factory.
 */
package com.calvotro.core.api.performance.requests;

import com.calvotro.core.api.performance.CrashReport;

public class CrashSubmitRequest extends ErrorSubmitRequest {
    public static CrashSubmitRequest newInstance(String merchantId, String merchantName, String body) {
        CrashSubmitRequest request = new CrashSubmitRequest();
        request.report = new CrashReport();
        request.report.merchantId = merchantId;
        request.report.merchantName = merchantName;
        request.report.body = body;
        return request;
    }
}
