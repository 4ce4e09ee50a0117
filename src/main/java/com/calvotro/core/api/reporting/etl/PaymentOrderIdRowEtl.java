/*
 * Row linking a payment to its order for a merchant. It adds to the inherited row a compound key,
 * device, order and account ids, the payment's creation and modified times, and the order's
 * modified time. The getters and setters only read and write the public fields of the same names.
 */
package com.calvotro.core.api.reporting.etl;

import com.calvotro.core.api.reporting.PaymentOrderIdRow;

import java.math.BigInteger;
import java.util.Date;

public class PaymentOrderIdRowEtl extends PaymentOrderIdRow {
    
    public String compoundKey;
    public long merchantId;
    /**
     * BigInteger order id, so values past the range of long fit.
     */
    public BigInteger ordersId;
    /**
     * Device and account ids are nullable wrappers, while merchantId is a primitive long that
     * reads 0 when unset.
     */
    public Integer deviceId;
    public Long accountId;
    public Date paymentClientCreatedTime;
    /**
     * Two modified times are kept: one for the payment and one for its order.
     */
    public Date paymentModifiedTime;
    public Date ordersModifiedTime;

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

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

    public Date getPaymentClientCreatedTime() {
        return paymentClientCreatedTime;
    }

    public void setPaymentClientCreatedTime(Date paymentClientCreatedTime) {
        this.paymentClientCreatedTime = paymentClientCreatedTime;
    }

    public Date getPaymentModifiedTime() {
        return paymentModifiedTime;
    }

    public void setPaymentModifiedTime(Date paymentModifiedTime) {
        this.paymentModifiedTime = paymentModifiedTime;
    }

    public Date getOrdersModifiedTime() {
        return ordersModifiedTime;
    }

    public void setOrdersModifiedTime(Date ordersModifiedTime) {
        this.ordersModifiedTime = ordersModifiedTime;
    }
}
