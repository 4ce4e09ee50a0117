/*
 * Common tallies shared by modifier, discount and item sales: a count, a revenue total, a gross
 * price total and a count of non-revenue entries, all accumulated by subclasses.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

public class BaseSale  {
    public String id;
    public String name;
    public double numberSold;
    public long revenueSold;
    public double priceSold;
    public double numNonRevenueSold;

    public BaseSale() {

    }

    /**
     * Starts every tally at zero. The no-argument constructor relies on Java defaults, which are
     * also zero.
     */
    public BaseSale(String id, String name) {
        this.id = id;
        this.name = name;
        this.numberSold = 0;
        this.revenueSold = 0;
        this.numNonRevenueSold = 0d;
        this.priceSold = 0d;
    }

    /**
     * Shows only id, name and priceSold; the counts and revenue are left out.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("BaseSale{");
        sb.append("id='").append(id).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", priceSold=").append(priceSold);
        sb.append('}');
        return sb.toString();
    }
}
