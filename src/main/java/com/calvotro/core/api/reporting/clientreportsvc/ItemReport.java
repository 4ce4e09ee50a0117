/*
 * Report payload: item sales grouped into category buckets, plus warning messages.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

import java.util.List;

public class ItemReport {

    public List<ItemSalesBucket> categories;
    public List<String> warnings;

}
