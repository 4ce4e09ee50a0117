/*
 * Adapts a View to Relation by opening the database from the SQLContext: queries use the readable
 * database, while insert, update and delete use the writable one, and every other argument passes
 * through unchanged.
 */
package com.calvotro.content;

import android.content.ContentValues;
import android.database.Cursor;

public class ViewWrapper implements Relation {

    private final View mView;

    public ViewWrapper(View view) {
        this.mView = view;
    }
    
    public View getView() {
        return mView;
    }

    @Override
    public Cursor query(SQLContext ctx, Long id, String[] projection,
            String selection, String[] selectionArgs, String sortOrder,
            String limit) {
        return mView.query(ctx.getReadableDatabase(), id, projection, selection, selectionArgs, sortOrder, limit);
    }

    @Override
    public Long insert(SQLContext ctx, Long id, ContentValues values) {
        // Read-only views still throw from their own insert, update and delete.
        return mView.insert(ctx.getWritableDatabase(), id, values);
    }

    @Override
    public int update(SQLContext ctx, Long id, ContentValues values, String selection, String[] selectionArgs) {
        return mView.update(ctx.getWritableDatabase(), id, values, selection, selectionArgs);
    }

    @Override
    public int delete(SQLContext ctx, Long id, String selection, String[] selectionArgs) {
        return mView.delete(ctx.getWritableDatabase(), id, selection, selectionArgs);
    }

}
