/*
 * Adds writes to the Select view for a real table. insert, update and delete go straight to
 * SQLiteDatabase under the view name, scoped to one row when an id is given, and rows can be found
 * by a key column through a stored query string.
 */
package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * View over a table in SQLite.
 */
public class Table extends Select {
    public static final String TAG = Table.class.getSimpleName();
    
    private static final String SELECT_KEY_SQL_FORMAT =
            "SELECT %s FROM %s WHERE %s=?";
    
    private String mKeyColumn;
    private String mKeyQuery;
    
    public Table(String contentAuthority, String tableName, View prototype) {
        super(contentAuthority, tableName, prototype);
    }
    
    public Table(String contentAuthority, String tableName) {
        super(contentAuthority, tableName);
    }
    
    public String getKeyColumn() {
        return mKeyColumn;
    }
    
    /**
     * Key uuid on notes gives SELECT "_id" FROM "notes" WHERE "uuid"=?; this must run before
     * getIdByKey, which uses the stored query.
     */
    public void setKeyColumn(String keyColumn) {
        this.mKeyColumn = keyColumn;
        this.mKeyQuery = String.format(SELECT_KEY_SQL_FORMAT,
                Schema.escapeId(View._ID),
                Schema.escapeId(getViewName()),
                Schema.escapeId(keyColumn));
    }
    
    /**
     * Binds keyValue to the placeholder and returns the first row's id, or null when no row
     * matches; the cursor is closed even if reading throws.
     */
    public Long getIdByKey(SQLiteDatabase db, String keyValue) {
        Long id = null;
        Cursor idCursor = db.rawQuery(mKeyQuery, new String[] { keyValue });
        try {
            if (idCursor.moveToNext())
                id = idCursor.getLong(0);
        } finally {
            idCursor.close();
        }
        return id;
   }
    
    @Override
    public Long insert(SQLiteDatabase db, Long id,
            ContentValues injectedValues) {
        
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Executing SQL: INSERT INTO " + getViewName()
                    + " VALUES (" + injectedValues + ")");
        }
        // A given id is written into the caller's values, overriding any _id already there.
        if (id != null) {
            injectedValues.put(_ID, id);
        }
        
        // insertOrThrow throws SQLException on failure instead of returning -1; _ID is the
        // null-column hack used when the values are empty.
        return db.insertOrThrow(getViewName(), _ID, injectedValues);
    }

    @Override
    public int update(SQLiteDatabase db, Long id, ContentValues injectedValues,
            String selection, String[] selectionArgs) {
        // The id becomes "table"."_id"=id, joined with AND to the caller's selection.
        selection = selectId(id, selection);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Executing SQL: UPDATE " + getViewName()
                    + " SET (" + injectedValues + ")"
                    + " WHERE " + debugSelection(selection, selectionArgs));
        }
        return db.update(getViewName(), injectedValues, selection, selectionArgs);
    }

    @Override
    public int delete(SQLiteDatabase db, Long id, String selection,
            String[] selectionArgs) {
        selection = selectId(id, selection);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Executing SQL: DELETE FROM " + getViewName()
                    + " WHERE " + debugSelection(selection, selectionArgs));
        }
        return db.delete(getViewName(), selection, selectionArgs);
    }
    
    @Override
    public Long fault(SQLiteDatabase db, Long id) {
        // Tables define no fault behavior and always throw.
        throw new UnsupportedOperationException(
                "fault failed: view '" + getViewName() + "' has no defiend fault behavior");
    }
}
