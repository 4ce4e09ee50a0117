package com.calvotro.common.base;

/**
 * Ordinals follow declaration order, so reordering changes them.
 */
public enum PayType { SPLIT_GUEST, SPLIT_ITEM, SPLIT_CUSTOM, FULL }
