/*
 * Request that wraps one service charge for creation.
 */
package com.calvotro.core.api.servicecharge.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.servicecharge.ServiceCharge;

public class CreateServiceChargeRequest extends CoreBaseRequest {

    public ServiceCharge serviceCharge;

    /**
     * Stores the given object itself, not a copy, so later changes to it show in the request.
     */
    public static CreateServiceChargeRequest createInstance(ServiceCharge cash) {
        CreateServiceChargeRequest instance = new CreateServiceChargeRequest();
        instance.serviceCharge = cash;
        return instance;
    }

}
