/*
 * Response holding a list of TableEvent records, stored by reference when passed to the
 * constructor and otherwise null until assigned.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableEvent;

import java.util.List;

public class TableEventListResponse {
    public List<TableEvent> tableEvents;          // The provided table events.
    public TableEventListResponse() {}
    public TableEventListResponse(List<TableEvent> tableEvents) { this.tableEvents = tableEvents;}
}
