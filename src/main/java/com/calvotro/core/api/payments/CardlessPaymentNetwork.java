/*
 * Enumerates the networks a cardless payment can use; ALIPAY is its only constant.
 */
package com.calvotro.core.api.payments;

public enum CardlessPaymentNetwork {
    ALIPAY
}
