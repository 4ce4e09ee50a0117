/*
 * Plain data holder for a named item group with a UUID and a deletion time.
 */
package com.calvotro.common.base;

public class ItemGroup {
  public String uuid;

  public String name;

  public Long deletedTime;

  public ItemGroup() {
  }

}
