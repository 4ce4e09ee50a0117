// Stands in for the platform SDK: enum Currency.
package com.calvotro.sdk;

public enum Currency {
  USD
}
