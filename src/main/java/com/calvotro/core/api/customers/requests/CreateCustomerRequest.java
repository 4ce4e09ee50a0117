/*
 * Wraps a single Customer in a request. The factory fills in the id, the names and the marketing
 * flag.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.Customer;

/**
 * Request to create a customer
 */
public class CreateCustomerRequest extends CoreBaseRequest {

    public Customer customer;

    public static CreateCustomerRequest newInstance(String id, String firstName, String lastName, boolean marketingAllowed) {
        // A new Customer is always allocated, so a request built this way never has a null
        // customer. Only the four given values are set on it.
        CreateCustomerRequest createCustomerRequest = new CreateCustomerRequest();
        createCustomerRequest.customer = new Customer();
        createCustomerRequest.customer.id = id;
        createCustomerRequest.customer.firstName = firstName;
        createCustomerRequest.customer.lastName = lastName;
        createCustomerRequest.customer.marketingAllowed = marketingAllowed;
        return createCustomerRequest;
    }

}
