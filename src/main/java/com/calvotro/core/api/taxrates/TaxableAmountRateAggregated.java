package com.calvotro.core.api.taxrates;

/**
 * A version of TaxableAmountRate where getTaxPaid, returns the tax amount paid rather than calculated based
 * on the amount vs the tax rate.
 */
public class TaxableAmountRateAggregated extends TaxableAmountRate {
   /**
    * The tax actually paid, returned as is instead of being derived from amount and rate.
    */
   public Long taxPaid;

   @Override
   public Long getTaxPaid() {
        return taxPaid;
   }

   /**
    * Exposes the parent's rate-based calculation, which getTaxPaid no longer returns.
    */
   protected long calcTax() {
        return super.getTaxPaid();
    }
}
