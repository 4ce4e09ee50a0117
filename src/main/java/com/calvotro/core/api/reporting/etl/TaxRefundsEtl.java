/*
 * Flat row pairing a refund, and the payment it references, on a merchant's order with one applied
 * tax rate, including the payment's modified time.
 */
package com.calvotro.core.api.reporting.etl;

import java.math.BigInteger;
import java.util.Date;

public class TaxRefundsEtl {
    public String compoundKey;
    public long merchantId;
    public BigInteger orderId;
    public long refundId;
    public long paymentId;
    public Date ordersModifiedTime;
    public Date refundClientCreatedTime;
    public Date paymentModifiedTime;

    public BigInteger refundTaxRateId;
    public String taxRateUUID;
    public String taxRateName;
    /**
     * The taxable amount is a BigInteger, while the rate and taxRateId are nullable Longs.
     */
    public BigInteger refundTaxRateTaxableAmount;
    public Long refundTaxRateRate;
    public Long taxRateId;
}
