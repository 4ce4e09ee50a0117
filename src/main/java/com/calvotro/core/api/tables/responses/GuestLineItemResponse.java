/*
 * Response holding a list of guest line items; the second constructor stores the given list by
 * reference without copying it.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.GuestLineItem;

import java.util.List;

public class GuestLineItemResponse {
    public List<GuestLineItem> guestLineItems;
    public GuestLineItemResponse() {
    
    }
    public GuestLineItemResponse(List<GuestLineItem> guestLineItems) {
        this.guestLineItems = guestLineItems;
    }
}
