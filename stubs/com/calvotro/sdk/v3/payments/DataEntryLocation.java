// Stands in for the platform SDK: enum DataEntryLocation.
package com.calvotro.sdk.v3.payments;

public enum DataEntryLocation {
  ON_SCREEN,
  ON_PAPER,
  NONE
}
