package com.calvotro.core.api.reporting.clientreportsvc;

import com.calvotro.core.api.taxrates.TaxableAmountRateAggregated;

import java.util.ArrayList;
import java.util.List;

/**
 * Net tax totals, with per-rate breakdowns for payments, refunds and credits. The lists start
 * empty, not null.
 */
public class TaxReport {

    public long netTaxCollected;
    public long netTaxableAmount;

    public List<TaxableAmountRateAggregated> taxPaymentAmounts = new ArrayList<>();
    public List<TaxableAmountRateAggregated> taxRefundAmounts = new ArrayList<>();
    public List<TaxableAmountRateAggregated> taxCreditAmounts = new ArrayList<>();

}
