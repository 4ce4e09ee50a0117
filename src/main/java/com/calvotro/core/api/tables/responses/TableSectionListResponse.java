/*
 * Response holding a list of table sections; TableSection is Comparable by name, so callers can
 * sort this list directly.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableSection;

import java.util.List;

public class TableSectionListResponse {
    public List<TableSection> sections;          // The provided table sections.
    public TableSectionListResponse() {}
    public TableSectionListResponse(List<TableSection> sections) { this.sections = sections;}
}
