/*
 * Response returning tables together with the sections, even though each Table also carries its
 * own section. The constructor stores both lists by reference.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.Table;
import com.calvotro.core.api.tables.TableSection;

import java.util.List;

public class TableListResponse {
    public List<Table> tables;          // The requested tables
    public List<TableSection> sections; // The table sections
    public TableListResponse() {}
    public TableListResponse(List<Table> tables, List<TableSection> sections) { this.tables = tables; this.sections = sections;}
}
