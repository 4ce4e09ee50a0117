/*
 * Carries only a new email address, with no id field. The factory sets it without any check.
 */
package com.calvotro.core.api.customers.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request to set the email address
 */
public class SetCustomerEmailAddressRequest extends CoreBaseRequest {

    public String emailAddress;

    public static SetCustomerEmailAddressRequest newInstance(String emailAddress) {
        SetCustomerEmailAddressRequest ucr = new SetCustomerEmailAddressRequest();
        ucr.emailAddress = emailAddress;
        return ucr;
    }

}
