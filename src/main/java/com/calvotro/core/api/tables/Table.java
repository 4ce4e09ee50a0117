/*
 * Models a table with timestamps, a name, its order ID, a default capacity, assigned employees,
 * guests and the TableSection it belongs to.
 */
package com.calvotro.core.api.tables;

import java.sql.Timestamp;
import java.util.List;

public class Table {
    public String id;
    public Timestamp createdTime;
    public Timestamp modifiedTime;
    public String name;
    public String orderId;
    public Integer defaultCapacity;
    public List<TableEmployee> employees;
    public List<Guest> guests;
    public TableSection section;

    public Table(){
    }
    public Table(String uuid, Timestamp createdTime, Timestamp modifiedTime, String name, 
            String orderId, Integer defaultCapacity, List<TableEmployee> employees, 
            List<Guest> guests, TableSection section){
        // The uuid parameter becomes id. The employee and guest lists are kept by reference, not
        // copied the way Guest's copy constructor copies its list.
        this.id = uuid;
        this.createdTime = createdTime;
        this.modifiedTime = modifiedTime;
        this.name = name;
        this.orderId = orderId;
        this.defaultCapacity = defaultCapacity;
        this.employees = employees;
        this.guests = guests;
        this.section = section;
    }
}
