package com.calvotro.core.device;

/**
 * Enumerates the device types we support.
 */
public enum DeviceType {
  /**
   * Constants are listed in a fixed order, so code relying on ordinal values depends on this
   * order.
   */
  PEGATRON,
  OTHER,
  MAPLECUTTER,
  LEAFCUTTER,
  GOLDLEAF,
  GOLDENOAK,
  CLOVER_GO,
  BAYLEAF,
  ASUS_TF300
}
