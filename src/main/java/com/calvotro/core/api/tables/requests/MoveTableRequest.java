/*
 * Request naming a destination table by toTable and listing the guests to move there.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.Guest;

import java.util.List;

public class MoveTableRequest extends CoreBaseRequest{
    public String toTable;
    public List<Guest> guests;
}
