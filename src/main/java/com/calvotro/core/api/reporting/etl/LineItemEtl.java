/*
 * Flat row for one line item of a merchant's order: price, unit quantity, exchange and refund
 * flags, timestamps, and optional item id, revenue flag and raw modification and adjustment text.
 */
package com.calvotro.core.api.reporting.etl;

import java.util.Date;

import javax.annotation.Nullable;

public class LineItemEtl {

    public String id;
    public long lineItemId;
    public long merchantId;
    public long orderId;
    public Date orderClientCreatedTime;
    public Date orderModifiedTime;
    public String name;
    public long price;
    /**
     * Both flags default to false, so a row is neither exchanged nor refunded unless one is set.
     */
    public boolean exchanged = false;
    public boolean refunded = false;
    public Integer unitQty;
    @Nullable
    public String itemId;
    @Nullable
    public Boolean isRevenue;
    @Nullable
    public String rawModifications;
    @Nullable
    public String rawAdjustments;
}
