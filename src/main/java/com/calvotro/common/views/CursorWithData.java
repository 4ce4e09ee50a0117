package com.calvotro.common.views;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * A cursor that carries data worked out from its rows in the background, so a loader can hand
 * both to the screen at once.
 */
public class CursorWithData<T> extends CursorWrapper {
  private final T mData;

  private CursorWithData(Cursor cursor, T data) {
    super(cursor);
    mData = data;
  }

  /**
   * The cursor and its data travel together, and closing this wrapper closes the wrapped cursor
   * too.
   */
  public static <T> CursorWithData<T> newInstance(Cursor cursor, T data) {
    return new CursorWithData<T>(cursor, data);
  }

  public T getData() {
    return mData;
  }
}
