package com.calvotro.common2;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Cursor wrapper that shows the rows in the comparator's order by mapping each sorted position to
 * a row of the wrapped cursor.
 */
public class SortableCursor2<T> extends CursorWrapper {
  private CursorConverter<T> converter;
  private List<T> values;
  private int[] indices;
  private int pos;

  public interface CursorConverter<T> extends Comparator<T>{
    T fromCursor(Cursor c);
    boolean equalsCursor(T t, Cursor c);
  }

  private void init() {
    // The values list and converter must be set before init or requery is called; the no-arg
    // constructor sets neither.
    values.clear();
    for(int i=0;i<getCount(); i++) {
      super.moveToPosition(i);
      T v = this.converter.fromCursor(this);
      values.add(v);
    }
    Collections.sort(values, converter);

    // maps each sorted position to the underlying cursor row
    indices = new int[getCount()];
    Arrays.fill(indices, -1);
    for(int i=0; i<getCount(); i++) {
      super.moveToPosition(i);
      // A row maps to the first free sorted slot whose value equalsCursor matches, so rows that
      // compare equal fill separate slots.
      int v = findIndex(this);
      if(v != -1) indices[v] = i;
    }

    super.moveToFirst();

    // With a count of at least 0 this test is nearly always true, so the position is reset to
    // before-first after every init.
    if (getCount() > pos - 1) {
      pos = -1;
  }
  }

  private int findIndex(Cursor c) {
    for(int i=0;i<values.size();i++) {
      if(indices[i] == -1 && this.converter.equalsCursor(values.get(i), c))
        return i;
    }
    return -1;
  }

  @Override
  public boolean moveToPosition(int position) {
    if(position >= getCount() || position < 0) {
      return false;
    }
    pos = position;
    // The position is translated through indices; for example, indices {2,0,1} means sorted
    // position 0 reads row 2.
    return super.moveToPosition(indices[pos]);
  }

  @Override
  public boolean requery() {
    boolean b = super.requery();
    init();
    return b;
  }

  @Override
  public boolean move(int offset)  {
    // Moves are relative to the sorted position, not the wrapped cursor's row.
    return this.moveToPosition(this.pos + offset);
  }

  @Override
  public boolean moveToNext() {
    return this.moveToPosition(this.pos + 1);
  }

  @Override
  public boolean moveToPrevious()  {
    return this.moveToPosition(this.pos - 1);
  }

  @Override
  public boolean moveToFirst() {
    return this.moveToPosition(0);
  }

  @Override
  public boolean moveToLast() {
    return this.moveToPosition(this.getCount() - 1);
  }

  @Override
  public int getPosition() {
    return pos;
  }


  protected SortableCursor2()  {
    super(null);
  }
}
