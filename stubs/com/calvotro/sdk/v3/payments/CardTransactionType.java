// Stands in for the platform SDK: enum CardTransactionType.
package com.calvotro.sdk.v3.payments;

public enum CardTransactionType {
  AUTH,
  PREAUTH
}
