/*
 * Request to open a table, carrying an order title, an employee ID, a guest count and the Table
 * itself.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.Table;

public class SafeOpenTableRequest extends CoreBaseRequest {
    public String orderTitle;
    public String employeeId;
    public Integer numberOfGuests;

    public Table table;
}
