/*
 * Request carrying one TableSection to create or update. createInstance constructs it and assigns
 * the section field, so callers get a ready request from one call.
 */
package com.calvotro.core.api.tables.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tables.TableSection;

public class CreateOrUpdateTableSectionRequest extends CoreBaseRequest{
    public TableSection section;          // The provided TableSection.

    public static CreateOrUpdateTableSectionRequest createInstance(TableSection section){
        CreateOrUpdateTableSectionRequest req = new CreateOrUpdateTableSectionRequest();
        req.section = section;
        return req;
    }
}
