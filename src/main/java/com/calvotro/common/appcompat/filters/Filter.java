package com.calvotro.common.appcompat.filters;

// Marker base class to group all filters
public abstract class Filter implements Cloneable {

  /** Puts every criterion of the filter back to its default. */
  public abstract void resetToDefault();

  /** A copy that can be edited without changing this filter. */
  @Override
  public Filter clone() {
    try {
      return (Filter) super.clone();
    } catch (CloneNotSupportedException e) {
      throw new AssertionError(e);
    }
  }
}
