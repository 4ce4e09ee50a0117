/*
 * Request to open a table, carrying the ID of an order.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;

public class OpenTableRequest extends CoreBaseRequest {
    public String orderId;
}
