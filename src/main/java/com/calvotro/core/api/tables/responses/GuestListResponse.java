/*
 * Response holding a list of guests, set either after construction or through the one-argument
 * constructor.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.Guest;

import java.util.List;

public class GuestListResponse {
    public List<Guest> guests;
    public GuestListResponse() {
    
    }
    public GuestListResponse(List<Guest> guests) {
        this.guests = guests;
    }

}
