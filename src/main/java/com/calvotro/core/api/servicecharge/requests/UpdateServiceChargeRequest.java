/*
 * Request that wraps one service charge for an update.
 */
package com.calvotro.core.api.servicecharge.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.servicecharge.ServiceCharge;

public class UpdateServiceChargeRequest extends CoreBaseRequest {
    public ServiceCharge serviceCharge;
    /**
     * Stores the given object itself, not a copy, so later changes to it show in the request.
     */
    public static UpdateServiceChargeRequest createInstance(ServiceCharge cash) {
        UpdateServiceChargeRequest instance = new UpdateServiceChargeRequest();
        instance.serviceCharge = cash;
        return instance;
    }
}
