// Stands in for the platform SDK: enum PriceType.
package com.calvotro.sdk.v3.inventory;

public enum PriceType {
  FIXED,
  VARIABLE,
  PER_UNIT
}
