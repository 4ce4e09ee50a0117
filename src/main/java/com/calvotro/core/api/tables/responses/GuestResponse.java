/*
 * Response wrapping one Guest, passed to the constructor or assigned to the field later.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.Guest;

public class GuestResponse {
    public Guest guest;          // The provided Guest.
    public GuestResponse() {
    
    }

    public GuestResponse(Guest guest) {
        this.guest = guest;
    }

}
