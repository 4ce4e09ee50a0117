// Stands in for the platform SDK: enum VoidReason.
package com.calvotro.sdk.v3.order;

public enum VoidReason {
  USER_CANCEL,
  REJECT_SIGNATURE
}
