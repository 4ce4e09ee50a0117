/*
 * Defines the four operations a routed handler performs for a request, each given that request's
 * SQLContext and an optional row id, which RowIndex supplies from the URI.
 */
package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.provider.BaseColumns;

public interface Relation extends BaseColumns {
  public Cursor query(SQLContext context, Long rowId, String[] columns, String selection, String[] selectionArgs,
      String sortOrder, String limit);

  public Long insert(SQLContext context, Long rowId, ContentValues values);

  public int update(SQLContext context, Long rowId, ContentValues values, String selection, String[] selectionArgs);

  public int delete(SQLContext context, Long rowId, String selection, String[] selectionArgs);
}
