/*
 * Lists the two formats cardless payment data may arrive in.
 */
package com.calvotro.core.api.payments;

public enum CardlessPaymentDataType {
    QR_CODE,
    BARCODE
}
