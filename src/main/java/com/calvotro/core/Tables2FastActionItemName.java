package com.calvotro.core;

/**
 * Constant names are joined as text into the TABLES_2_FAST_ACTION_MENU_ITEMS default. Renaming one
 * changes that stored string.
 */
public enum Tables2FastActionItemName {

  // Print Bills ------>
  PRINT_ENTIRE_BILL,
  PRINT_INDIVIDUAL_BILLS,

  //  Discounts ------->
  ADD_OR_EDIT_DISCOUNTS,
  TOGGLE_SERVICE_CHARGE,
  TOGGLE_TAX,

  // Move Order
  MOVE_ORDER,
  COMBINE_ORDERS,
  TRANSFER_ORDER,

  // Coursing
  COURSING,
  REFIRE_TO_KITCHEN,

  // Order Notes
  EDIT_NOTE,

  // Preauth
  TOGGLE_PRE_AUTH,

  // Scan to order
  SCAN_TO_ORDER;
}
