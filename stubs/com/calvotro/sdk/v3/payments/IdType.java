// Stands in for the platform SDK: enum IdType.
package com.calvotro.sdk.v3.payments;

public enum IdType {
  DRIVERS_LICENSE,
  PASSPORT
}
