package com.calvotro.core.api.taxrates;

public class TaxableAmountRate {
    public String id;
    public Long rate;
    public Long taxableAmount; // amount taxed at this rate
    public String name;
    /**
     * Defaults to false when not set by the payload or the caller.
     */
    public boolean isVat = false;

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
