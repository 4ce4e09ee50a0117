/*
 * Groups a cardless payment's network, its data format and the raw payload string.
 */
package com.calvotro.core.api.payments;

public class CardlessPaymentData {
    public CardlessPaymentNetwork paymentNetwork;
    public CardlessPaymentDataType paymentType;
    public String paymentData;
}
