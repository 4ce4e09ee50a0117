/*
 * Row linking a credit to its order for a merchant. It adds to the inherited row a compound key,
 * order and account ids, the credit's client creation time, the order's modified time and a
 * merchant tender id. Its getters and setters only read and write these public fields.
 */
package com.calvotro.core.api.reporting.etl;

import com.calvotro.core.api.reporting.CreditOrderIdRow;

import java.math.BigInteger;
import java.util.Date;

public class CreditOrderIdRowEtl extends CreditOrderIdRow {
    public String compoundKey;
    public long merchantId;
    /**
     * BigInteger order id, so values past the range of long fit.
     */
    public BigInteger ordersId;
    public Long accountId;
    public Date creditClientCreatedTime;
    public Date ordersModifiedTime;
    /**
     * Nullable Integer, so a row may carry no tender id.
     */
    public Integer creditMerchantTenderId;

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

    public void setAccountId(Long accountId) {
        this.accountId = accountId;
    }

    public Date getCreditClientCreatedTime() {
        return creditClientCreatedTime;
    }

    public void setCreditClientCreatedTime(Date creditClientCreatedDate) {
        this.creditClientCreatedTime = creditClientCreatedDate;
    }

    public Date getOrdersModifiedTime() {
        return ordersModifiedTime;
    }

    public void setOrdersModifiedTime(Date ordersModifiedTime) {
        this.ordersModifiedTime = ordersModifiedTime;
    }

    public Integer getCreditMerchantTenderId() {
        return creditMerchantTenderId;
    }

    public void setCreditMerchantTenderId(Integer creditMerchantTenderId) {
        this.creditMerchantTenderId = creditMerchantTenderId;
    }

    /**
     * Second getter for ordersModifiedTime under a singular name; both getters read the same
     * field.
     */
    public Date getOrderModifiedTime() {
        return ordersModifiedTime;
    }
}
