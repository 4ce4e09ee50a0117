/*
 * Flat row pairing a payment on a merchant's order with one applied tax rate, including the
 * payment's creation and modified times.
 */
package com.calvotro.core.api.reporting.etl;

import java.math.BigInteger;
import java.util.Date;

public class TaxPaymentsEtl {
    public String compoundKey;
    public long merchantId;
    public BigInteger orderId;
    public long paymentId;
    public Date ordersModifiedTime;
    public Date paymentClientCreatedTime;
    public Date paymentModifiedTime;

    public BigInteger paymentTaxRateId;
    public String taxRateUUID;
    public String taxRateName;
    /**
     * The taxable amount is a BigInteger, while the rate and taxRateId are nullable Longs.
     */
    public BigInteger paymentTaxRateTaxableAmount;
    public Long paymentTaxRateRate;
    public Long taxRateId;
}
