/*
 * Response wrapping one Table plus an additionalMessage string that neither constructor sets.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.Table;

public class TableResponse {
    public Table table;          // The provided Table.
    public String additionalMessage;
    public TableResponse() {}
    public TableResponse(Table table) { this.table = table;}
}
