/*
 * Data holder for a modifier, with flags for unsaved changes, deletion and newness. The
 * constructors set id, name, price and alternate name, and one of them also sets the modifier
 * group id.
 */
package com.calvotro.common.base;

@Deprecated
public class Modifier {
  public String id;

  public String name;

  public String modifierGroupId;
  public Long price;
  public Integer order;
  public boolean isDirty;
  public boolean isDeleted;
  public String alternateName;

  public boolean isNew;

  public Modifier() {
  }

  /**
   * Leaves the group id null; order and the flags keep their defaults.
   */
  public Modifier(String id, String name, Long price, String alternateName) {
    this.id = id;
    this.name = name;
    this.price = price;
    this.alternateName = alternateName;
    this.modifierGroupId = null;
  }

  public Modifier(String id, String name, Long price, String modifierGroupId, String alternateName) {
    this.id = id;
    this.name = name;
    this.price = price;
    this.modifierGroupId = modifierGroupId;
    this.alternateName = alternateName;
  }
}
