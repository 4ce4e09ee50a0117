/*
 * Wraps a Relation so that each operation targets the row named by the request URI. Subclasses
 * derive the row id from the URI, either by parsing a trailing number or by querying the wrapped
 * relation for the row whose key column equals the last segment. The wrapper passes that id on in
 * place of the rowId argument. When a query's id resolves to null, it returns an empty
 * MatrixCursor instead of calling the base.
 */
package com.calvotro.content;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public abstract class RowIndex implements Relation {

  private final Relation mBase;

  public RowIndex(Relation base) {
    this.mBase = base;
  }

  @Override
  public Cursor query(SQLContext ctx, Long rowId, String[] columns, String selection, String[] selectionArgs,
      String sortOrder, String limit) {
    Cursor cursor;
    Long id = getRowId(ctx);
    if (id != null) {
      cursor = mBase.query(ctx, getRowId(ctx), columns, selection, selectionArgs, sortOrder, limit);
    } else {
      // With no requested columns, the empty cursor is given a single column slot.
      if (columns != null) cursor = new MatrixCursor(columns, 1);
      else cursor = new MatrixCursor(new String[1], 1);
    }
    return cursor;
  }

  @Override
  public Long insert(SQLContext ctx, Long rowId, ContentValues values) {
    return mBase.insert(ctx, getRowId(ctx), values);
  }

  @Override
  public int update(SQLContext ctx, Long rowId, ContentValues values, String selection, String[] selectionArgs) {
    return mBase.update(ctx, getRowId(ctx), values, selection, selectionArgs);
  }

  @Override
  public int delete(SQLContext ctx, Long rowId, String selection, String[] selectionArgs) {
    return mBase.delete(ctx, getRowId(ctx), selection, selectionArgs);
  }

  public abstract Long getRowId(SQLContext ctx);

  public static class IdParser extends RowIndex {

    public IdParser(Relation base) {
      super(base);
    }

    @Override
    public Long getRowId(SQLContext ctx) {
      long id = ContentUris.parseId(ctx.getUri());
      // parseId returns -1 when the URI has no last segment; that becomes null, so no row is
      // targeted.
      return id != -1 ? id : null;
    }
  }

  public static RowIndex byId(Relation base) {
    return new IdParser(base);
  }

  public static class KeyParser extends RowIndex {
    private static final String SELECT_KEY_SQL_FORMAT = "SELECT %s FROM %s WHERE %s=?";
    private static final String[] ID_PROJECTION = { _ID };

    private final String mWhere;

    public KeyParser(Relation base, String keyColumn) {
      super(base);
      // The key itself is always bound through "?" and is never placed in the SQL text.
      this.mWhere = Schema.escapeId(keyColumn)+"=?";
    }

    public Long getRowId(SQLContext ctx) {
      String key = getRowKey(ctx);
      return getRowIdByKey(ctx, key);
    }

    public String getRowKey(SQLContext ctx) {
      Uri uri = ctx.getUri();
      return uri.getLastPathSegment();
    }

    public Long getRowIdByKey(SQLContext ctx, String key) {
      Long rowId = null;

      Cursor cursor = null;
      try {
        // Queries the wrapped relation with a null rowId and an _id projection, binding the key as
        // the only argument; the first matching row supplies the id, and no match leaves it null.
        cursor = super.mBase.query(ctx, null, ID_PROJECTION, mWhere, new String[]{key}, null, null);

        if (cursor != null && cursor.moveToNext()) rowId = cursor.getLong(0);
      } finally {
        // The cursor is closed even when the query or the read throws.
        if (cursor != null) cursor.close();
      }

      return rowId;
    }
  }

  public static RowIndex byKey(Relation base, String keyColumn) {
    return new KeyParser(base, keyColumn);
  }

}
