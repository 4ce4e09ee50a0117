/*
 * Wraps a MerchantTender, exposing its label, id and label key, and tests whether that key equals
 * one of two fixed system tender keys.
 */
package com.calvotro.core;

import com.calvotro.core.api.tenders.MerchantTender;

public class MerchantTenderWrapper {
    private MerchantTender mMerchantTender;

    public MerchantTenderWrapper(MerchantTender merchantTender) {
        mMerchantTender = merchantTender;
    }

    public String getLabel() { return mMerchantTender.label; }

    public String getId() { return mMerchantTender.id; }

    public String getLabelKey() { return mMerchantTender.labelKey; }

    public MerchantTender getMerchantTender() {
        return mMerchantTender;
    }

    public boolean isSystemCreditCard() {
        return isLabelKey("com.calvotro.tender.credit_card");
    }
    public boolean isSystemCash() {
        return isLabelKey("com.calvotro.tender.cash");
    }

    /**
     * Calls equals on the argument, so a null argument throws, while a null tender labelKey just
     * yields false.
     */
    public boolean isLabelKey(String labelKey) {
        return labelKey.equals(mMerchantTender.labelKey);
    }
}
