/*
 * Row linking a refund to its order for a merchant. It adds to the inherited row a compound key,
 * order and account ids, the refund's client creation time, the order's modified time and a
 * merchant tender id. The getters and setters only read and write these public fields.
 */
package com.calvotro.core.api.reporting.etl;

import com.calvotro.core.api.reporting.RefundOrderIdRow;

import java.math.BigInteger;
import java.util.Date;

public class RefundOrderIdRowEtl extends RefundOrderIdRow {
    public String compoundKey;
    public long merchantId;
    /**
     * BigInteger order id, so values past the range of long fit.
     */
    public BigInteger ordersId;
    /**
     * The field is a nullable Long, but setAccountId takes a primitive long, so the setter cannot
     * store null; only direct field access can.
     */
    public Long accountId;
    public Date refundClientCreatedTime;
    public Date ordersModifiedTime;
    /**
     * Nullable Integer, so a row may carry no tender id.
     */
    public Integer refundMerchantTenderId;

    public String getCompoundKey() {
        return compoundKey;
    }

    public void setCompoundKey(String compoundKey) {
        this.compoundKey = compoundKey;
    }

    public long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(long merchantId) {
        this.merchantId = merchantId;
    }

    public BigInteger getOrdersId() {
        return ordersId;
    }

    public void setOrdersId(BigInteger ordersId) {
        this.ordersId = ordersId;
    }

    public Long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public Date getRefundClientCreatedTime() {
        return refundClientCreatedTime;
    }

    public void setRefundClientCreatedTime(Date refundClientCreatedTime) {
        this.refundClientCreatedTime = refundClientCreatedTime;
    }

    public Date getOrdersModifiedTime() {
        return ordersModifiedTime;
    }

    public void setOrdersModifiedTime(Date ordersModifiedTime) {
        this.ordersModifiedTime = ordersModifiedTime;
    }

    public Integer getRefundMerchantTenderId() {
        return refundMerchantTenderId;
    }

    public void setRefundMerchantTenderId(Integer refundMerchantTenderId) {
        this.refundMerchantTenderId = refundMerchantTenderId;
    }
}
