/*
 * Wraps a ModifierGroup in a CoreBaseRequest for an update; the factory stores the caller's group
 * object itself, so later edits to it show in the request.
 */
package com.calvotro.core.api.modifiergroup.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.modifiergroup.ModifierGroup;

public class UpdateModifierGroupRequest extends CoreBaseRequest {
    public ModifierGroup group;

    public static UpdateModifierGroupRequest createInstance(ModifierGroup group){
        UpdateModifierGroupRequest request = new UpdateModifierGroupRequest();
        request.group = group;
        return request;
    }
}
