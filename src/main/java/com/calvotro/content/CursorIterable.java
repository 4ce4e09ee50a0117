package com.calvotro.content;

import android.database.Cursor;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates over the contents of a cursor.
 */
public final class CursorIterable<T> implements Iterable<T> {

  /**
   * This class never closes the cursor by itself. The caller must call close() when it is done.
   */
  private final Cursor mCursor;
  private final ContentType<T> mContentType;

  /**
   * Creates a cursor iterable.
   *
   * @param cursor cursor to enumerate
   * @param contentType the type to decode from the cursor
   */
  public CursorIterable(Cursor cursor, ContentType<T> contentType) {
    mCursor = cursor;
    mContentType = contentType;
  }

  /**
   * Reports the size of the cursor.
   *
   * @return the number of cursor rows
   */
  public int size() {
    return mCursor.getCount();
  }

  /**
   * Closes the cursor.
   */
  public void close() {
    mCursor.close();
  }

  @Override
  public Iterator<T> iterator() {
    return new CursorIterator();
  }

  /**
   * Every iterator moves the same shared cursor back to the first row. Two iterators used at once
   * will therefore disturb each other's position.
   */
  private class CursorIterator implements Iterator<T> {

    private boolean hasNext;

    public CursorIterator() {
      // moveToFirst returns false on an empty cursor, so iterating an empty cursor yields nothing.
      hasNext = mCursor.moveToFirst();
    }

    @Override
    public boolean hasNext() {
      return hasNext;
    }

    @Override
    public T next() {
      if (!hasNext) {
        throw new NoSuchElementException();
      }
      // The value is decoded before the cursor advances because fromCursor reads whichever row is
      // current.
      T value = mContentType.fromCursor(mCursor);
      hasNext = mCursor.moveToNext();
      return value;
    }

    @Override
    public void remove() {
      throw new UnsupportedOperationException("remove() is not supported over a Cursor");
    }
  }
}
