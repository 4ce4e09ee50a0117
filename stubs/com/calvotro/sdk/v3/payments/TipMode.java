// Stands in for the platform SDK: enum TipMode.
package com.calvotro.sdk.v3.payments;

public enum TipMode {
  ON_SCREEN_BEFORE_PAYMENT,
  ON_SCREEN_AFTER_PAYMENT,
  ON_PAPER,
  NO_TIP
}
