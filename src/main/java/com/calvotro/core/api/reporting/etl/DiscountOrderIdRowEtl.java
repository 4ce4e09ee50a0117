/*
 * Flat row for one discount adjustment on an order: discount and adjustment ids, the adjustment
 * name, a fixed amount and/or a percentage, the order id and subtotal, the merchant, and the
 * order's creation and modified times. Its getters and setters only read and write the public
 * fields. It carries the same amount and percentage fields as AdjustmentDiscountRow but does no
 * calculation.
 */
package com.calvotro.core.api.reporting.etl;

import java.math.BigInteger;
import java.util.Date;

public class DiscountOrderIdRowEtl  {
    public String compoundKey;
    public String discountUuid;
    public String adjustmentName;
    /**
     * Amount and percentage are nullable Longs, so a row can carry either, both or neither.
     */
    public Long adjustmentAmount;
    public Long adjustmentPercentage;
    /**
     * Order and adjustment ids are BigInteger, unlike the Long orderId in AdjustmentDiscountRow,
     * so copying between the two needs a conversion.
     */
    public BigInteger orderId;
    public Long orderSubtotal;
    public BigInteger adjustmentId;
    /**
     * Primitive long, so an unset row reads 0 rather than null.
     */
    public long merchantId;
    public Date ordersClientCreatedTime;
    public Date ordersModifiedTime;

    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    /**
     * The accessors use UUID capitalisation while the field is discountUuid, so tools that map by
     * bean property name see discountUUID.
     */
    public String getDiscountUUID() {
        return discountUuid;
    }

    public void setDiscountUUID(String discountUUID) {
        this.discountUuid = discountUUID;
    }

    public String getAdjustmentName() {
        return adjustmentName;
    }

    public void setAdjustmentName(String adjustmentName) {
        this.adjustmentName = adjustmentName;
    }

    public Long getAdjustmentAmount() {
        return adjustmentAmount;
    }

    public void setAdjustmentAmount(Long adjustmentAmount) {
        this.adjustmentAmount = adjustmentAmount;
    }

    public Long getAdjustmentPercentage() {
        return adjustmentPercentage;
    }

    public void setAdjustmentPercentage(Long adjustmentPercentage) {
        this.adjustmentPercentage = adjustmentPercentage;
    }

    public BigInteger getOrderId() {
        return orderId;
    }

    public void setOrderId(BigInteger orderId) {
        this.orderId = orderId;
    }

    public Long getOrderSubtotal() {
        return orderSubtotal;
    }

    public void setOrderSubtotal(Long orderSubtotal) {
        this.orderSubtotal = orderSubtotal;
    }

    public BigInteger getAdjustmentId() {
        return adjustmentId;
    }

    public void setAdjustmentId(BigInteger adjustmentId) {
        this.adjustmentId = adjustmentId;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public Date getOrdersClientCreatedTime() {
        return ordersClientCreatedTime;
    }

    public void setOrdersClientCreatedTime(Date ordersClientCreatedTime) {
        this.ordersClientCreatedTime = ordersClientCreatedTime;
    }

    public Date getOrdersModifiedTime() {
        return ordersModifiedTime;
    }

    public void setOrdersModifiedTime(Date ordersModifiedTime) {
        this.ordersModifiedTime = ordersModifiedTime;
    }
}
