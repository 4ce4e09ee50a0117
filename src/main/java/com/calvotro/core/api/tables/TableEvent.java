package com.calvotro.core.api.tables;

import java.sql.Timestamp;

/**
 * An event recorded against a table; eventType holds a Type label key as a String.
 */
public class TableEvent {
    /**
     * Each constant carries a label key, and toString returns that key, so
     * String.valueOf(TABLE_OPENED) gives "com.calvotro.tables.table_opened" rather than the constant
     * name.
     */
    public enum Type {
        TABLE_CREATED("com.calvotro.tables.table_created"),
        TABLE_REMOVED("com.calvotro.tables.table_removed"),
        TABLE_NAME_CHANGED("com.calvotro.tables.table_name_changed"),
        TABLE_CURRENT_CAPACITY_CHANGED("com.calvotro.tables.table_current_capacity_changed"),
        TABLE_SETTINGS_CHANGED("com.calvotro.tables.table_settings_changed"),
        TABLE_OPENED("com.calvotro.tables.table_opened"),
        TABLE_CLOSED("com.calvotro.tables.table_closed"),
        EMPLOYEE_ADDED("com.calvotro.tables.employee_added"), 
        EMPLOYEE_REMOVED("com.calvotro.tables.employee_removed"), 
        ADD_ITEMS("com.calvotro.tables.add_items"), 
        PAYMENT_ENTERED("com.calvotro.tables.payment_entered"), 
        MOVE_ITEMS("com.calvotro.tables.move_items");
        /**
         * Set once by the constructor and never changed.
         */
        private String labelKey;
        Type(String lbl) { labelKey = lbl;}
        public String getLabelKey(){return labelKey; }
        @Override
        public String toString() { return getLabelKey(); }
    }
        
    public String orderId; //   ID of the order that is associated with the event.
    public Timestamp timestamp;// Time the event was created.
    public String tableId;// Table ID.
    public String employeeId;// Employee ID.
    public String eventType;// Type of event.
    public String note;// Note associated with the event.
    /**
     * The array is stored as given by the constructor, not copied.
     */
    public byte[] device;
    public String employeeName;
    public String tableName;

    public TableEvent() {}
    /**
     * orderId is not a parameter, so it stays null unless set afterward.
     */
    public TableEvent(Timestamp timestamp, String tableId, String employeeId, String eventType,
            String note, byte[] device, String employeeName, String tableName) {
        this.timestamp = timestamp;
        this.tableId = tableId;
        this.employeeId = employeeId;
        this.eventType = eventType;
        this.note = note;
        this.device = device;
        this.employeeName = employeeName;
        this.tableName = tableName;
    }
}
