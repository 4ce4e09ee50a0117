package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;

/**
 * Request body for recording a table event; eventType is a plain String.
 */
public class CreateTableEventRequest extends CoreBaseRequest{
    public String eventType;             // The type of the event.
    public String note;               // The note of the event.
}
