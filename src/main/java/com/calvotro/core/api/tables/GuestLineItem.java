/*
 * Links one line item to a guest and a table by their IDs.
 */
package com.calvotro.core.api.tables;

public class GuestLineItem {
    public String guestId;
    public String lineItemId;
    public String tableId;
}
