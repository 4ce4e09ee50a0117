/*
 * Carries one primitive marketing flag, so it reads false unless the factory is given true.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to set marketing preference
 */
public class SetCustomerMarketingRequest extends CoreBaseRequest {

    public boolean marketingAllowed;

    public static SetCustomerMarketingRequest newInstance(boolean marketingAllowed) {
        SetCustomerMarketingRequest mucr = new SetCustomerMarketingRequest();
        mucr.marketingAllowed = marketingAllowed;
        return mucr;
    }
}
