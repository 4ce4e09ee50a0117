/*
 * Plain data holder for an option, linked to its attribute by UUID, with a deletion time.
 */
package com.calvotro.common.base;

public class Option {
  public String uuid;
  public String name;
  public String attributeUuid;
  public Long deletedTime;

  public Option() {
  }
}
