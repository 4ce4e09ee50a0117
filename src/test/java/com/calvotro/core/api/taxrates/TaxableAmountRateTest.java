/*
 * Checks how a taxable-amount rate turns a rate and an amount in cents into tax in whole cents,
 * for both added tax and VAT included in the amount. Per the first comment, a rate of 825000
 * stands for 8.25 %.
 */
package com.calvotro.core.api.taxrates;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class TaxableAmountRateTest {

    @Test
    public void taxIsTheRatesShareOfTheAmountInWholeCents() {
        // 8.25 % of 10.00 is 82.5 cents.
        TaxableAmountRate rate = new TaxableAmountRate("T1", "Sales", 825000L, 1000L);
        // 82.5 cents is rounded up to 83.
        assertEquals(Long.valueOf(83L), rate.getTaxPaid());
    }

    @Test
    public void vatIsTheTaxIncludedInTheGrossAmount() {
        // 115.00 gross at 15 % holds 15.00 of VAT.
        TaxableAmountRate rate = new TaxableAmountRate("T2", "VAT", 1500000L, 11500L);
        // As VAT, the tax is taken out of the gross amount: 11500 × 15/115 = 1500.
        rate.isVat = true;
        assertEquals(Long.valueOf(1500L), rate.getTaxPaid());
    }

    @Test
    public void unknownRateGivesNoTax() {
        // A null rate gives null rather than zero.
        assertNull(new TaxableAmountRate("T3", "None", null, 1000L).getTaxPaid());
    }

    @Test
    public void anAggregatedRateReportsThePaidTax() {
        TaxableAmountRateAggregated rate = new TaxableAmountRateAggregated();
        rate.rate = 1000000L;
        rate.taxableAmount = 1000L;
        rate.taxPaid = 99L;
        // getTaxPaid returns the stored 99, while calcTax computes 10 % of 1000 = 100, so the two
        // can differ.
        assertEquals(Long.valueOf(99L), rate.getTaxPaid());
        assertEquals(100L, rate.calcTax());
    }
}
