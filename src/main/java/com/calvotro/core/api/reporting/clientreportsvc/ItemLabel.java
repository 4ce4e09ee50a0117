/*
 * Links an item to a label for a merchant, with separate deletion flags for the link and for the
 * label.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

public class ItemLabel {
    public String name;
    public String itemUuid;
    public String labelUuid;

    public boolean itemLabelDeleted;
    public boolean labelDeleted;
    public String merchantUuid;
}
