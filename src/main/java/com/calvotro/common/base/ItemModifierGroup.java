package com.calvotro.common.base;

/**
 * Handles many to many relationships between items and modifierGroups
 */
public class ItemModifierGroup {

  /**
   * Row linking one item to one modifier group; the flags mark pending changes.
   */
  public String itemId;
  public String modifierGroupId;
  public boolean isNew;
  public boolean isDeleted;
}
