/*
 * Error reply from a payment: message, client data and gateway result.
 */
package com.calvotro.common.message;

import com.calvotro.core.api.payments.GatewayResult;

import java.util.Map;

public class PayError {
    public String message;
    public Map<String,String> clientData;
    public GatewayResult gatewayResult;
}
