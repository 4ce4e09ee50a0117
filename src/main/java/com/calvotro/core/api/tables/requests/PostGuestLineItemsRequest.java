/*
 * Request carrying a list of guest-to-line-item links to post in one call.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.GuestLineItem;

import java.util.List;

public class PostGuestLineItemsRequest extends CoreBaseRequest {
    public List<GuestLineItem> lineItems;
}
