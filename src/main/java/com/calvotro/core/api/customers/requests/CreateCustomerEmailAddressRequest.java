/*
 * Pairs an id with an email address in a request. The factory sets both fields with no format or
 * null check.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to add or create an email address
 */
public class CreateCustomerEmailAddressRequest extends CoreBaseRequest {

    public String id;
    public String emailAddress;

    public static CreateCustomerEmailAddressRequest newInstance(String id, String emailAddress) {
        CreateCustomerEmailAddressRequest ncr = new CreateCustomerEmailAddressRequest();
        ncr.id = id;
        ncr.emailAddress = emailAddress;
        return ncr;
    }

}
