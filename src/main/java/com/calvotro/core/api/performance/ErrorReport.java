/*
 * Base error report: the merchant's id and name plus a free-text body.
 */
package com.calvotro.core.api.performance;

public class ErrorReport {
    public String merchantId;
    public String merchantName;

    public String body;
}
