package com.calvotro.core.api.taxrates;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TaxableAmountRate {
    public String id;
    public Long rate;
    public Long taxableAmount; // amount taxed at this rate
    public String name;
    /**
     * Defaults to false when not set by the payload or the caller.
     */
    public boolean isVat = false;
    /**
     * The tax charged at this rate, as recorded by the payment.
     */
    public Long taxAmount;

    public TaxableAmountRate() {
    }

    public TaxableAmountRate(String id, String name, Long rate, Long taxableAmount) {
        this.id = id;
        this.name = name;
        this.rate = rate;
        this.taxableAmount = taxableAmount;
    }

    /**
     * The tax on taxableAmount at this rate, in cents rounded half up: the rate's share of the
     * amount, or for VAT the tax included in it (gross). Null when the amount or the rate is not
     * known.
     */
    public Long getTaxPaid() {
        if (taxableAmount == null || rate == null) {
            return null;
        }
        BigDecimal tax = isVat
                ? TaxRate.calcVatTax(taxableAmount, rate).multiply(BigDecimal.valueOf(100))
                : BigDecimal.valueOf(taxableAmount).multiply(TaxRate.rateAsBigDecimal(rate));
        return tax.setScale(0, RoundingMode.HALF_UP).longValue();
    }

    @Override
    public String toString() {
        return "TaxableAmountRate{" +
                "id='" + id + '\'' +
                ", rate=" + rate +
                ", taxableAmount=" + taxableAmount +
                ", name='" + name + '\'' +
                ", isVat=" + isVat +
                '}';
    }
}
