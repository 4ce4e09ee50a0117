package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;

/**
 * A mapping between a value type and its structured representation within content values or a cursor.
 */
public interface ContentType<T> {

  /**
   * Converts a set of {@link ContentValues} into a structured value.
   *
   * @param values the content values
   * @return the constructed value
   */
  public T fromContent(ContentValues values);

  /**
   * Converts a cursor row into a structured value.
   *
   * @param cursor the cursor
   * @return the constructed value
   */
  public T fromCursor(Cursor cursor);

  /**
   * Stores a value into a set of {@link ContentValues}.
   *
   * @param value the value to save
   * @param values the content values to receive the data
   */
  public void toContent(T value, ContentValues values);

  /**
   * Stores a value into a {@link MatrixCursor}.
   *
   * @param value the value to save
   * @param cursor the cursor to receive the data
   */
  public void toCursor(T value, MatrixCursor cursor);

}
