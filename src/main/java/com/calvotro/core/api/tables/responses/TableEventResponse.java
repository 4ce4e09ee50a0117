/*
 * Response wrapping a single TableEvent, given to the constructor or assigned to the public field
 * afterward.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableEvent;

public class TableEventResponse {
    public TableEvent tableEvent;          // The provided table event.
    public TableEventResponse() {}
    public TableEventResponse(TableEvent tableEvent) { this.tableEvent = tableEvent;}
}
