/*
 * Request carrying one Table to create or update. createInstance builds it and fills the table
 * field in a single call.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.Table;

public class CreateOrUpdateTableRequest extends CoreBaseRequest{
    public Table table;          // The provided Table.

    public static CreateOrUpdateTableRequest createInstance(Table table){
        CreateOrUpdateTableRequest req = new CreateOrUpdateTableRequest();
        req.table = table;
        return req;
    }
}
