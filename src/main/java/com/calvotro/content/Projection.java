/*
 * Holds column names and optional aliases as index-aligned arrays, built by a Builder that grows
 * both lists together.
 */
package com.calvotro.content;

import java.util.ArrayList;

public class Projection {
  private final String[] mColumns;
  private final String[] mAliases;

  public Projection(String[] columns, String[] aliases) {
    if (columns.length != aliases.length) {
      throw new IllegalArgumentException("projection columns and aliases have different lengths");
    }
    mColumns = columns;
    mAliases = aliases;
  }

  public static Builder builder() {
    return new Builder();
  }

  public static class Builder {
    private static final String[] EMPTY = new String[0];

    private ArrayList<String> mColumnsList = new ArrayList<String>();
    private ArrayList<String> mAliasesList = new ArrayList<String>();

    public Builder() {
    }

    public Builder select(String column) {
      mColumnsList.add(column);
      // A null alias placeholder keeps both lists equal in length until as() sets it.
      mAliasesList.add(null);
      return this;
    }

    public Builder as(String alias) {
      // Renames only the most recent select(); calling as() before any select gives index -1 and
      // throws.
      int last = mAliasesList.size() - 1;
      mAliasesList.set(last, alias);
      return this;
    }

    public Projection build() {
      return new Projection(mColumnsList.toArray(EMPTY), mAliasesList.toArray(EMPTY));
    }
  }
}
