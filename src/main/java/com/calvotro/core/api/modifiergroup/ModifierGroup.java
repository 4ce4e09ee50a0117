/*
 * Describes a modifier group and its list of Modifier entries, and nests three CoreBaseRequest
 * wrappers made by static factories: one carries a modifier layout as a list of strings, one a new
 * name, and one a whole group. All fields are public and boxed, so a group built with the
 * no-argument constructor has every field null.
 */
package com.calvotro.core.api.modifiergroup;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.Modifier;

import java.util.List;

public class ModifierGroup {
    public String id;
    public String name;
    public String alternateName;
    public Boolean showByDefault;
    public Integer minRequired;
    public Integer maxAllowed;

    public List<Modifier> modifiers;

    public ModifierGroup(){
    }
    /**
     * The primitive showByDefault is autoboxed into the Boolean field; minRequired, maxAllowed and
     * modifiers stay null.
     */
    public ModifierGroup(String id, String name, boolean showByDefault){
        this.id = id;
        this.name = name;
        this.showByDefault = showByDefault;
    }

    public ModifierGroup(String id, String name, boolean showByDefault,
                         Integer minRequired, Integer maxAllowed){
        // Delegates first so id, name and showByDefault are set as in the three-argument
        // constructor; either bound may still be null.
        this(id, name, showByDefault);
        this.minRequired = minRequired;
        this.maxAllowed = maxAllowed;
    }

    /**
     * Request wrapper for the group's modifier layout
     */
    public static class LayoutRequest extends CoreBaseRequest {
        public List<String> modifiers;

        public static LayoutRequest newInstance(List<String> modifiers){
            LayoutRequest instance = new LayoutRequest();
            instance.modifiers = modifiers;
            return instance;
        }
    }

    public static class NameRequest extends CoreBaseRequest {
        public String name;

        public static NameRequest newInstance(String name){
            NameRequest instance = new NameRequest();
            instance.name = name;
            return instance;
        }
    }

    public static class CreateRequest extends CoreBaseRequest {
        public ModifierGroup group;

        /**
         * Builds a fresh group from the three values, so the request's group has null bounds and a
         * null modifier list.
         */
        public static CreateRequest newInstance(String id, String name, boolean showByDefault){
            CreateRequest request = new CreateRequest();
            request.group = new ModifierGroup(id, name, showByDefault);
            return request;
        }

        /**
         * Stores the caller's group object itself, so later changes to that object show in the
         * request.
         */
        public static CreateRequest newInstance(ModifierGroup group){
            CreateRequest request = new CreateRequest();
            request.group = group;
            return request;
        }
    }
}
