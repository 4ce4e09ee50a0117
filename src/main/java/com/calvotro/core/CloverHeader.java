/*
 * Holds HTTP header names as shared string constants; the class has no state and no behaviour
 * beyond these names.
 */
package com.calvotro.core;

public class CloverHeader {
	public static final String X_CLOVER_REQUEST_ID = "X-Clover-Request-Id";
	public static final String X_CLOVER_REQUEST_AGE = "X-Clover-Request-Age";
	public static final String X_CLOVER_ASYNC = "X-Clover-Async";
	public static final String X_CLOVER_ALLOWED_FILTER_FIELDS = "X-Clover-Allowed-Filter-Fields";
	public static final String X_CLOVER_ACCOUNT_ID = "X-Clover-Account-Id";
	public static final String X_CLOVER_APPLICATION_TRACKER = "X-Clover-Application-Tracker";
	public static final String X_CLOVER_PAY_TESTING = "X-Clover-Pay-Testing";
}
