/*
 * Declares an empty payments class that holds no fields or behavior.
 */
package com.calvotro.core.api.payments;

public class TransactionInfo {
}
