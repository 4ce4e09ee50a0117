/*
 * Wraps a cursor and presents its rows ordered by one column, using a comparator, without copying
 * the rows. init reads that column from every row, sorts the values, and then maps each sorted
 * slot back to its underlying row in indices. Every move override converts a logical position into
 * an underlying row through that mapping, and pos holds the logical position. Only Integer and
 * String columns are handled; any other type throws in init. requery rebuilds the mapping.
 */
package com.calvotro.common2;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortableCursor<T> extends CursorWrapper {
  private final String columnName;
  private final Class<T> columnType;
  private final List<T> values = new ArrayList<T>();
  private final Comparator<T> comparator;
  /**
   * indices[k] is the underlying row shown at sorted position k; -1 marks a slot that init has not
   * yet filled.
   */
  private int[] indices;
  /**
   * The logical (sorted) position, which getPosition reports instead of the underlying row.
   */
  private int pos = 0;

  public SortableCursor(Cursor cursor, String columnName, Class<T> columnType, Comparator<T> comparator) {
    super(cursor);
    this.columnName = columnName;
    this.columnType = columnType;
    this.comparator = comparator;
    init();
  }

  /**
   * Example: column values [3, 1, 3] sort to [1, 3, 3]; row 0 claims slot 1, row 1 claims slot 0,
   * row 2 claims slot 2, giving indices [1, 0, 2]. The linear searches make this quadratic in the
   * row count.
   */
  private void init() {
    values.clear();
    int column = getColumnIndex(columnName);
    for (int i = 0; i < getCount(); i++) {
      // Uses super.moveToPosition so the read goes directly to underlying row i, because the
      // overridden version depends on indices, which is not built yet.
      super.moveToPosition(i);
      T o;
      if (columnType.equals(Integer.class)) {
        o = (T) (Integer) getInt(column);
      } else if (columnType.equals(String.class)) {
        o = (T) getString(column);
      } else {
        throw new RuntimeException("unhandled column type: " + columnType);
      }
      values.add(o);
    }
    // Collections.sort is stable, so values that compare equal keep their read order.
    Collections.sort(values, comparator);

    // Map each sorted position to its row in the wrapped cursor
    indices = new int[getCount()];
    Arrays.fill(indices, -1);
    for (int i = 0; i < getCount(); i++) {
      super.moveToPosition(i);
      int index;
      if (columnType.equals(Integer.class)) {
        // Linear search returns the first equal value whose slot is still free, so rows with
        // duplicate values map to distinct slots in indices.
        index = findIndex(getInt(column));
      } else if (columnType.equals(String.class)) {
        index = findIndex(getString(column));
      } else {
        throw new RuntimeException("unhandled column type: " + columnType);
      }
      indices[index] = i;
    }

    // Leaves the underlying cursor on its first row, while pos is handled separately below.
    super.moveToFirst();

    // On construction pos is 0, so any count resets it to -1, which is before the first row. After
    // requery, for example with count 5 and pos 2, 5 > 1 also resets it.
    if (getCount() > pos - 1) {
      pos = -1;
    }
  }

  private int findIndex(int i) {
    for (int j = 0; j < values.size(); j++) {
      // values holds boxed Integers, so the int is boxed for equals; returns -1 when no free slot
      // holds an equal value.
      if (indices[j] < 0 && Integer.valueOf(i).equals(values.get(j))) {
        return j;
      }
    }
    return -1;
  }

  private int findIndex(String s) {
    for (int j = 0; j < values.size(); j++) {
      // Compares in a null-aware way, so a null string matches a null entry in values.
      if (indices[j] < 0 && (s == null ? values.get(j) == null : s.equals(values.get(j)))) {
        return j;
      }
    }
    return -1;
  }

  @Override
  public boolean moveToPosition(int position) {
    boolean r;
    // An out-of-range target returns false and leaves both pos and the underlying position where
    // they were.
    if (position >= getCount() || position < 0) {
      r = false;
    } else {
      pos = position;
      r = super.moveToPosition(indices[pos]);
    }
    return r;
  }

  @Override
  public boolean requery() {
    // Re-reads the underlying data first, then rebuilds values and indices to match it.
    boolean r = super.requery();
    init();
    return r;
  }

  @Override
  public boolean move(int offset) {
    // Relative moves start from the logical pos, so they step through the sorted order rather than
    // the underlying one.
    return moveToPosition(pos + offset);
  }

  @Override
  public boolean moveToNext() {
    return moveToPosition(pos + 1);
  }

  @Override
  public boolean moveToPrevious() {
    return moveToPosition(pos - 1);
  }

  @Override
  public boolean moveToFirst() {
    return moveToPosition(0);
  }

  @Override
  public boolean moveToLast() {
    return moveToPosition(getCount() - 1);
  }

  @Override
  public int getPosition() {
    return pos;
  }
}
