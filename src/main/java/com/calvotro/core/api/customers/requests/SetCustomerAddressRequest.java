/*
 * Builds a request that sets a customer's address, shaped like CreateCustomerAddressRequest: an id
 * plus a new CustomerAddress filled from plain strings.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.customers.CustomerAddress;

/**
 * Request to set the address
 */
public class SetCustomerAddressRequest extends CoreBaseRequest {

    public String id;
    public CustomerAddress address;

    /**
     * @param id the customer id.
     * @return the request to perform this operation
     */
    public static SetCustomerAddressRequest newInstance(String id, String address1, String address2, String address3, String city, String state, String zip) {
        SetCustomerAddressRequest addressRequest = new SetCustomerAddressRequest();
        addressRequest.id = id;
        addressRequest.address = new CustomerAddress();
        // The customer id is reused as the address id, so the request id and the address id are
        // the same value. No argument is validated before it is assigned.
        addressRequest.address.id = id;
        addressRequest.address.address1 = address1;
        addressRequest.address.address2 = address2;
        addressRequest.address.address3 = address3;
        addressRequest.address.city = city;
        addressRequest.address.state = state;
        addressRequest.address.zip = zip;
        return addressRequest;
    }
}
