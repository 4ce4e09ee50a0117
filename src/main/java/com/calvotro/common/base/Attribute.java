/*
 * Plain data holder for a named attribute, linked to an item group by UUID, with a deletion time.
 */
package com.calvotro.common.base;

public class Attribute {
  public String uuid;
  public String name;
  public String itemGroupUuid;
  public Long deletedTime;

  public Attribute() {
  }

}
