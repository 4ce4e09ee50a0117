package com.calvotro.common.contentprovider;

import android.database.Cursor;

/**
 * A Cursor object adapter. This is used to adapt a cursor into a POJO
 */
public interface CursorObjectAdapter<T> {
  /**
   * @return the projection needed for the SQL statement that will return a data cursor
   */
  public String[] getProjection();

  /**
   * The cursor is in a position such that it can be adapted to an object. The implementation of this method
   * is responsible for advancing the cursor if appropriate.
   *
   * @param cursor the cursor that has already moved to the position needed
   * @return the newly instantiated object from the cursor
   *
   * @throws Exception if something goes awry
   */
  public T getObjectFromCursor(Cursor cursor) throws Exception;
}
