/*
 * Holds a merchant id with the earliest and latest dates of a range.
 */
package com.calvotro.core.api.reporting.etl;

import java.util.Date;

public class MerchantDateRange {
    public long merchantId;
    public Date minDate;
    public Date maxDate;
}
