/*
 * A name and value pair for a metric point, compared by both: a null value equals only null, and
 * the name must not be null for equals or hashCode.
 */
package com.calvotro.common.metrics;

/**
 * A name and value attached to a metric point.
 */
public final class Tag {
  public final String name;
  public final String value;

  public Tag(String name, String value) {
    this.name = name;
    this.value = value;
  }

  @Override public boolean equals(Object o) {
    if (!(o instanceof Tag)) return false;
    Tag other = (Tag) o;
    return name.equals(other.name) && (value == null ? other.value == null : value.equals(other.value));
  }

  @Override public int hashCode() { return name.hashCode() * 31 + (value == null ? 0 : value.hashCode()); }

  @Override public String toString() { return name + "=" + value; }
}
