// Stands in for the platform SDK: enum CardTransactionState.
package com.calvotro.sdk.v3.payments;

public enum CardTransactionState {
  PENDING,
  CLOSED
}
