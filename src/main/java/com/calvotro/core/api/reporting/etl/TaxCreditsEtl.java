/*
 * Flat row pairing a credit on a merchant's order with one applied tax rate: the rate's ids, UUID,
 * name, taxable amount and rate value.
 */
package com.calvotro.core.api.reporting.etl;

import java.math.BigInteger;
import java.util.Date;

public class TaxCreditsEtl {
    public String compoundKey;
    public long merchantId;
    public BigInteger orderId;
    public long creditId;
    public Date ordersModifiedTime;
    public Date creditClientCreatedTime;

    public BigInteger creditTaxRateId;
    public String taxRateUUID;
    public String taxRateName;
    /**
     * The taxable amount is a BigInteger, while the rate and taxRateId are nullable Longs.
     */
    public BigInteger creditTaxRateTaxableAmount;
    public Long creditTaxRateRate;
    public Long taxRateId;
}
