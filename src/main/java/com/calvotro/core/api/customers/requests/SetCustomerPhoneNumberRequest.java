package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to set the phone number
 */
public class SetCustomerPhoneNumberRequest extends CoreBaseRequest {

    /**
     * No customer id lives here; the phone number is stored as passed, with no format check.
     */
    public String phoneNumber;

    /**
     * @return the request to perform this operation
     */
    public static SetCustomerPhoneNumberRequest newInstance(String phoneNumber) {
        SetCustomerPhoneNumberRequest upr = new SetCustomerPhoneNumberRequest();
        upr.phoneNumber = phoneNumber;
        return upr;
    }
}
