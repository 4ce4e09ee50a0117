/*
 * Request carrying one Guest to create or update. createInstance builds the request and sets the
 * guest in one step, so callers need not assign the field.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.Guest;

public class CreateOrUpdateTableGuestRequest extends CoreBaseRequest{
    public Guest guest;          // The provided Guest.

    public static CreateOrUpdateTableGuestRequest createInstance(Guest guest){
        CreateOrUpdateTableGuestRequest req = new CreateOrUpdateTableGuestRequest();
        req.guest = guest;
        return req;
    }
}
