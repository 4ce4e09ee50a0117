/*
 * Request carrying the ID of one employee to post for a table.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;

public class PostTableEmployeeRequest extends CoreBaseRequest {
    public String employeeId;
}
