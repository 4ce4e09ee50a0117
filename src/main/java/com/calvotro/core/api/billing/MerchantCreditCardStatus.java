package com.calvotro.core.api.billing;

/**
 * Active or declined card.
 * 
 */
public enum MerchantCreditCardStatus {

    /**
     * Only two states exist; code switching on this enum has no other case to handle.
     */
    ACTIVE,
    DECLINED
}
