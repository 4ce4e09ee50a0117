// Stands in for the platform SDK: enum Result.
package com.calvotro.sdk.v3.payments;

public enum Result {
  SUCCESS,
  FAIL,
  AUTH
}
