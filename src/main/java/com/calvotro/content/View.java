package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.Map;

/**
 * A queryable view that optionally allows mutable access through the insert, update, delete and fault methods.
 */
public interface View extends BaseColumns {
    /**
     * Authority of the content provider that exposes this view.
     */
    public String getAuthority();
    public String getViewName();
    public String getContentDir();
    public String getDirType();
    public String getItemType();
    /**
     * Adapter that runs this view's operations against an SQLContext.
     */
    public Relation getWrapper();
    
    public Uri getContentUri();
    public String getProjection(String userColumn);
    public Map<String, String> getProjectionMap();
    
    /**
     * Get the relation mapped to the given path from this view.
     * @param path
     */
    public View getRelation(String path);
    
    public Map<String, View> getRelations();
    
    /**
     * When id is not null, it restricts the result to that row.
     */
    public Cursor query(SQLiteDatabase db, Long id,
            String[] projection, String selection, String[] selectionArgs,
            String sortOrder, String limit);

    public Long insert(SQLiteDatabase db, Long id, ContentValues values);

    public int update(SQLiteDatabase db, Long id, ContentValues values, String selection, String[] selectionArgs);

    public int delete(SQLiteDatabase db, Long id, String selection, String[] selectionArgs);

    /**
     * Views that do not support this throw UnsupportedOperationException.
     */
    public Long fault(SQLiteDatabase db, Long id);
}
