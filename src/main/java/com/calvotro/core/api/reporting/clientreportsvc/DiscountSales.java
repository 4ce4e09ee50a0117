/*
 * Tallies uses of one discount, identified by name with a null id.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

public class DiscountSales extends BaseSale {

    public DiscountSales(String name) {
        super(null, name);
    }

    public void addDiscount(Long discountAmount) {
        this.numberSold += 1;
        this.revenueSold += discountAmount;
    }

    /**
     * priceSold always gets the full amount. A non-revenue use also counts in numNonRevenueSold
     * and passes zero to revenue, but still counts in numberSold through the one-argument
     * overload.
     */
    public void addDiscount(Long discountAmount, Boolean isRevenue)  {
        long revenueAmt = discountAmount;
        this.priceSold += discountAmount;
        if(!isRevenue) {
            
            this.numNonRevenueSold += 1;
            revenueAmt = 0L;
        }

        addDiscount(revenueAmt);

    }
 
}
