package com.calvotro.common.views;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Shows only some rows of the wrapped cursor, in the order given: row i of this cursor is row
 * positions[i] of the wrapped one. Without positions every row shows.
 */
public class FilteredCursor extends CursorWrapper {
  private int[] mPositions;
  /**
   * This position stays in -1..getCount(). The wrapped cursor sits on row mPositions[mPosition],
   * or the same row when there are no positions.
   */
  private int mPosition = -1;

  public FilteredCursor(Cursor cursor) {
    this(cursor, null);
  }

  public FilteredCursor(Cursor cursor, int[] positions) {
    super(cursor);
    setPositions(positions);
  }

  /** Shows the given rows of the wrapped cursor (all of them for null) and moves before the first. */
  public void setPositions(int[] positions) {
    // The array is held as given, not copied. Each entry must be a valid row of the wrapped
    // cursor.
    mPositions = positions;
    mPosition = -1;
  }

  @Override
  public int getCount() {
    return mPositions == null ? super.getCount() : mPositions.length;
  }

  @Override
  public int getPosition() {
    return mPosition;
  }

  @Override
  public boolean moveToPosition(int position) {
    // An out-of-range position clamps to just before the first or just after the last row and
    // leaves the wrapped cursor where it was.
    final int count = getCount();
    if (position >= count) {
      mPosition = count;
      return false;
    }
    if (position < 0) {
      mPosition = -1;
      return false;
    }
    mPosition = position;
    return super.moveToPosition(mPositions == null ? position : mPositions[position]);
  }

  @Override
  public boolean move(int offset) {
    return moveToPosition(mPosition + offset);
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
  public boolean moveToNext() {
    return moveToPosition(mPosition + 1);
  }

  @Override
  public boolean moveToPrevious() {
    return moveToPosition(mPosition - 1);
  }

  @Override
  public boolean isFirst() {
    return mPosition == 0 && getCount() != 0;
  }

  @Override
  public boolean isLast() {
    final int count = getCount();
    return mPosition == count - 1 && count != 0;
  }

  @Override
  public boolean isBeforeFirst() {
    // An empty cursor counts as both before the first and after the last row.
    return getCount() == 0 || mPosition == -1;
  }

  @Override
  public boolean isAfterLast() {
    return getCount() == 0 || mPosition == getCount();
  }
}
