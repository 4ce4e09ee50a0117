/*
 * Data holder for a modifier group, with minimum and maximum selection counts, a sort order and
 * state flags.
 */
package com.calvotro.common.base;

@Deprecated
public class ModifierGroup {
  public String id;
  public String name;
  public Integer minRequired;
  public Integer maxAllowed;
  public Integer sortOrder;

  /**
   * The only field that does not start at its default; no constructor changes it, so it starts
   * true.
   */
  public boolean showByDefault = true;
  public boolean isDirty;
  public boolean isNew;
  public boolean isDeleted;

  public ModifierGroup() {
  }

  public ModifierGroup(String id, String name) {
    this.id = id;
    this.name = name;
  }

  public ModifierGroup(String id, String name, Integer sortOrder) {
    this.id = id;
    this.name = name;
    this.sortOrder = sortOrder;
  }
}
