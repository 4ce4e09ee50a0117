// Stands in for the platform SDK: enum Category.
package com.calvotro.sdk.v1.printer;

public enum Category {
  ORDER,
  RECEIPT
}
