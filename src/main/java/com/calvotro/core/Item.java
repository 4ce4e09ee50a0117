package com.calvotro.core;

import java.util.List;

/**
 * Items in a merchants inventory.
 */
public class Item {
    /**
     * Identifier in the Clover REST API's.
     */
    public String id;

    /**
     * Item fields are public and boxed where nullable, so null means the value is absent.
     */
    public String code;

    /**
     * Kept for compatibility; new code should not rely on count, clientId or taxable.
     */
    @Deprecated
    public Long count;

    @Deprecated
    public String clientId;

    /**
     * The merchant's name of the Item.
     */
    public String name;

    /**
     * The purchase price in cents of the Item.
     */
    public Long cost;

    /**
     * The billing name of the Item.
     */
    public String alternateName;

    /**
     * The sale price in cents of the item.
     */
    public Long price;
    /**
     * The number of cents without the tax adjustment.
     */
    public Long priceWithoutVat;
    /**
     * The pricing type of the Item.
     */
    public PriceType priceType;
    @Deprecated
    public boolean taxable;
    /**
     * SKU, Stock Keeping Unit
     */
    public String sku;
    /**
     * Boolean flags here are boxed, so null means unset rather than false.
     */
    public Boolean isRevenue;
    public List<?> modifierGroups;

    public List<?> categories;
    public List<?> taxRates;
    public Boolean hidden;
    public Boolean autoManage;
    /**
     * Preference: If true will use the default tax rates.
     */
    public Boolean defaultTaxRates;

    public Boolean available;
    public String colorCode;
    public String unitName;
    public String itemGroupId;
    public Long modifiedTime;


    /**
     * Quantity is fractional, which suits per-unit pricing such as weights.
     */
    public Double quantity;
}
