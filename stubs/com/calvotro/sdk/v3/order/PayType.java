// Stands in for the platform SDK: enum PayType.
package com.calvotro.sdk.v3.order;

public enum PayType {
  FULL,
  SPLIT_GUEST,
  SPLIT_ITEM,
  SPLIT_CUSTOM
}
