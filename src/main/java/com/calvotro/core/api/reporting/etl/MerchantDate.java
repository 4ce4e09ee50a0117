/*
 * Pairs a merchant id with a single date, using bean accessors over public fields.
 */
package com.calvotro.core.api.reporting.etl;

import java.util.Date;

public class MerchantDate {

    /**
     * Defaults to id 0 and a null date, so an unset object still has a non-null id.
     */
    public Long merchantId = 0L;
    public Date merchantDate = null;
    
    public MerchantDate() {}

    public Date getMerchantDate() {
        return merchantDate;
    }

    public void setMerchantDate(Date merchantDate) {
        this.merchantDate = merchantDate;
    }

    public Long getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(Long merchantId) {
        this.merchantId = merchantId;
    }
}
