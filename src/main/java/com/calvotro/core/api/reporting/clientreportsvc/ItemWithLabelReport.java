/*
 * Report payload: per-item sales with their modifiers, plus warning messages.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

import java.util.List;

public class ItemWithLabelReport {

    public List<ItemWithModifierSales> items;
    public List<String> warnings;
}
