/*
 * Models a guest at a table: timestamps, linked table and customer IDs, a name and the assigned
 * line items. One constructor sets every field, and another copies an existing Guest.
 */
package com.calvotro.core.api.tables;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

public class Guest {
    public String id;
    public Timestamp createdTime;
    public Timestamp modifiedTime;
    public String tableId;
    public String customerId;
    public String name;
    public List<GuestLineItem> lineItems;

    public Guest(){
    }
    public Guest(String id, Timestamp createdTime, Timestamp modifiedTime, String tableId, String customerId, String name, List<GuestLineItem> guestLineItems){
        this.id = id;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.tableId = tableId;
        this.customerId = customerId;
        this.name = name;
        this.lineItems = guestLineItems;
    }

    public Guest(Guest other) {
        this.id = other.id;
        this.createdTime = other.createdTime;
        this.modifiedTime = other.modifiedTime;
        this.tableId = other.tableId;
        this.customerId = other.customerId;
        this.name = other.name;
        // Copies the list into a new ArrayList, so adding or removing items on one guest leaves
        // the other guest unchanged. The elements stay shared, and a null list throws
        // NullPointerException.
        this.lineItems = new ArrayList<GuestLineItem>(other.lineItems);
    }
}
