package com.calvotro.core.api.reporting.clientreportsvc;

import java.util.List;

/**
 * Sales of one category: its totals and the items in it.
 */
public class ItemSalesBucket extends BaseSale {

    /**
     * The items of this category; the totals come from BaseSale.
     */
    public List<ItemWithModifierSales> items;

}
