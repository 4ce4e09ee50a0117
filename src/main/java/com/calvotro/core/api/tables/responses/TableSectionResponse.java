/*
 * Response wrapping one TableSection, supplied to the constructor or assigned later; the
 * no-argument constructor leaves it null.
 */
package com.calvotro.core.api.tables.responses;

import com.calvotro.core.api.tables.TableSection;

public class TableSectionResponse {
    public TableSection section;          // The provided table section.
    public TableSectionResponse() {
        
    }

    public TableSectionResponse(TableSection section) {
        this.section = section;
    }

}
