/*
 * Pairs a detail key string with the values it may hold, only INCORRECT_PIN.
 */
package com.calvotro.core.api.payments;

public class GatewayResultAdditionalDetail {
    public static final String GW_RESULT_ADDITIONAL_DETAIL = "gwResultAdditionalDetail";
    public enum Values {
        INCORRECT_PIN,
    }
}
