/*
 * Response holding a list of table employees; the no-argument constructor leaves it null, and the
 * other constructor stores the given list as is.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableEmployee;

import java.util.List;

public class TableEmployeeListResponse {
    public List<TableEmployee> employees;          // The provided employees.
    public TableEmployeeListResponse() {}
    public TableEmployeeListResponse(List<TableEmployee> employees) { this.employees = employees;}
}
