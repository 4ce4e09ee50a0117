package com.calvotro.core.api.reporting.clientreportsvc;

/**
 * Sales for one modifier, keyed by id.
 */
public class ModifierSales extends BaseSale {

    public ModifierSales(String id, String name) {
        super(id, name);
    }

    public void addModifier(Long modAmount) {
        this.numberSold += 1;
        this.revenueSold += modAmount;
    }

    /**
     * This works like DiscountSales.addDiscount. The full amount goes to priceSold, and
     * non-revenue lines add 0 to revenueSold. A null isRevenue throws.
     */
    public void addModifier(Long modAmount, Boolean isRevenue) {
        long revenueAmt = modAmount;
        this.priceSold += modAmount;
        if (!isRevenue) {
            this.numNonRevenueSold += 1;
            revenueAmt = 0L;
        }

        addModifier(revenueAmt);
    }

}
