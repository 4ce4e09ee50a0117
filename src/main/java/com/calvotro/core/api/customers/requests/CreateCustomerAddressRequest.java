/*
 * Builds a request that carries an id and a new CustomerAddress filled from plain strings. The
 * static factory is the only builder shown.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.customers.CustomerAddress;

/**
 * Request to add or create an address
 */
public class CreateCustomerAddressRequest extends CoreBaseRequest {

    public String id;
    public CustomerAddress address;

    public static CreateCustomerAddressRequest newInstance(String id, String address1, String address2, String address3, String city, String state, String zip) {
        // The id goes both on the request and on the nested address, so the two match when built
        // here. No argument is checked, so any of them may be null.
        CreateCustomerAddressRequest addressRequest = new CreateCustomerAddressRequest();
        addressRequest.id = id;
        addressRequest.address = new CustomerAddress();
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
