package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to set a customers name
 */
public class SetCustomerNameRequest extends CoreBaseRequest {

    /**
     * Both names are stored as given; passing null for one does not fall back to a current value.
     */
    public String firstName;
    public String lastName;

    /**
     * @return the request to perform this operation
     */
    public static SetCustomerNameRequest newInstance(String firstName, String lastName) {
        SetCustomerNameRequest ucr = new SetCustomerNameRequest();
        ucr.firstName = firstName;
        ucr.lastName = lastName;
        return ucr;
    }
}
