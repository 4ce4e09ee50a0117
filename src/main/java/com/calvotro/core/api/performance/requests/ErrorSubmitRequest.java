/*
 * CoreBaseRequest carrying one ErrorReport, which the shown subclasses fill with a specific report
 * type.
 */
package com.calvotro.core.api.performance.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.performance.ErrorReport;

public class ErrorSubmitRequest extends CoreBaseRequest {
    public ErrorReport report;
}
