/*
 * Report payload carrying two lists of per-discount sale tallies.
 */
package com.calvotro.core.api.reporting.clientreportsvc;

import java.util.List;

public class DiscountReport {

    public List<DiscountSales> orderDiscounts;
    public List<DiscountSales> orderDiscounts2;

}
