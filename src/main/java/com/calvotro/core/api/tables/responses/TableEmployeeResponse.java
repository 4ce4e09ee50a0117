/*
 * Response wrapping one TableEmployee, set through the constructor or left null by the no-argument
 * one.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableEmployee;

public class TableEmployeeResponse {
    public TableEmployee employee;          // The provided employee.
    public TableEmployeeResponse() {}
    public TableEmployeeResponse(TableEmployee employee) { this.employee = employee;}
}
