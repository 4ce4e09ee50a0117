/*
 * Fixed set of seven gateway result codes.
 */
package com.calvotro.core.api.payments;

public enum GatewayResult {
    APPROVED,
    DECLINED,
    FAILED,
    ERROR,
    REFERRAL,
    PENDING,
    NETWORK_TIMEOUT,
}
