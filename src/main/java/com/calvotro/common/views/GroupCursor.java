/*
 * Groups rows of a cursor and stores each group row's child cursor and group-by value in sparse
 * arrays keyed by row position. The child lookups read getPosition(), so the cursor must already
 * sit on the group row. The overloads that take a group position move there first and throw
 * CursorIndexOutOfBoundsException when the move fails. A row with no group-by value counts as a
 * child-only position. Closing closes every child cursor before the cursor itself.
 */
package com.calvotro.common.views;

import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.CursorWrapper;
import android.util.SparseArray;

public class GroupCursor extends FilteredCursor {

  private SparseArray<FilteredCursor> mChildrenCursors;
  private SparseArray<String> mGroupByColumnValues;

  /**
   * Row i is the group at row positions[i] of the cursor; childrenCursors and groupByColumnValues
   * are keyed by that group row i.
   */
  public GroupCursor(Cursor cursor, int[] positions, SparseArray<FilteredCursor> childrenCursors,
      SparseArray<String> groupByColumnValues) {
    super(cursor, positions);
    mChildrenCursors = childrenCursors;
    mGroupByColumnValues = groupByColumnValues;
  }

  public int getChildrenCount() {
    // Returns 0 when no child cursor is stored for the current row, rather than failing.
    Cursor childCursor = getChildrenCursor();
    if (childCursor == null) {
      return 0;
    } else {
      return childCursor.getCount();
    }
  }

  public int getChildrenCount(int groupPosition) {
    if (moveToPosition(groupPosition)) {
      return getChildrenCount();
    } else {
      throw new CursorIndexOutOfBoundsException(groupPosition, getCount());
    }
  }

  public String getChildrenGroupValue() {
    return mGroupByColumnValues.get(getPosition());
  }

  public Cursor getChildrenCursor() {
    return mChildrenCursors.get(getPosition());
  }

  public boolean isChildOnlyPosition(int groupPosition) {
    if (moveToPosition(groupPosition)) {
      // A row missing from mGroupByColumnValues also gives null, so it counts as child-only.
      return getChildrenGroupValue() == null;
    } else {
      throw new CursorIndexOutOfBoundsException(groupPosition, getCount());
    }
  }

  public static GroupCursor unwrapGroupCursor(Cursor in) {
    Cursor c = in;
    // Walks down the chain of wrappers and returns the first one that is a GroupCursor. Once it
    // reaches a cursor that is not a CursorWrapper, including a null input, it returns null.
    while (c instanceof CursorWrapper) {
      if (c instanceof GroupCursor) {
        return (GroupCursor) c;
      } else {
        c = ((CursorWrapper) c).getWrappedCursor();
      }
    }

    return null;
  }

  @Override
  public void close() {
    final int size = mChildrenCursors.size();
    // valueAt goes through the stored entries by index, so each child cursor is closed once,
    // whatever its key.
    for (int i = 0; i < size; ++i) {
      mChildrenCursors.valueAt(i).close();
    }
    super.close();
  }
}
