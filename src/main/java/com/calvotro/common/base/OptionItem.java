/*
 * Links an option to an item by their UUIDs, with a deletion time.
 */
package com.calvotro.common.base;

public class OptionItem {
  public String optionUuid;
  public String itemUuid;
  public Long deletedTime;

  public OptionItem() {
  }
}
