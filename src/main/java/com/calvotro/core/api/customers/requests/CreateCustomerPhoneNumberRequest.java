/*
 * Pairs an id with a phone number in a request. The factory sets both fields as given, with no
 * format or null check.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to create a phone number
 */
public class CreateCustomerPhoneNumberRequest extends CoreBaseRequest {

    public String id;
    public String phoneNumber;

    public static CreateCustomerPhoneNumberRequest newInstance(String id, String phoneNumber) {
        CreateCustomerPhoneNumberRequest npr = new CreateCustomerPhoneNumberRequest();
        npr.id = id;
        npr.phoneNumber = phoneNumber;
        return npr;
    }
}
