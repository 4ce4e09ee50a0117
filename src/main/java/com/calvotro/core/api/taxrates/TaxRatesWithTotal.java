/*
 * Pairs a list of aggregated per-rate amounts with an aggregated total, both set once in the
 * constructor.
 */
package com.calvotro.core.api.taxrates;

import java.util.List;

public class TaxRatesWithTotal {
    private final List<TaxableAmountRateAggregated> rates;
    private final TaxableAmountRateAggregated total;

    public TaxRatesWithTotal(List<TaxableAmountRateAggregated> rates, TaxableAmountRateAggregated total) {
        // The list is kept as given, not copied.
        this.rates = rates;
        this.total = total;
    }

    public List<TaxableAmountRateAggregated> getRates() {
        return rates;
    }

    public TaxableAmountRateAggregated getTotal() {
        return total;
    }
}
