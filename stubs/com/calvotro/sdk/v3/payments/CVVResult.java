// Stands in for the platform SDK: enum CVVResult.
package com.calvotro.sdk.v3.payments;

public enum CVVResult {
  SUCCESS,
  FAILURE,
  NOT_PRESENT
}
