// Stands in for the platform SDK: enum Module.
package com.calvotro.sdk.v1.merchant;

public enum Module {
  COMBINE_ASSIGN_ORDERS,
  COST_OF_GOODS,
  FAST_PAY,
  ITEM_EXCHANGES,
  ITEM_MODIFIERS,
  ITEM_VARIANTS,
  ORDER_PRINTERS,
  ORDER_TYPES,
  REGISTER_PREAUTH,
  SERVICE_CHARGES,
  TABLE_MANAGEMENT,
  WEIGH_PER_UNIT_ITEMS
}
