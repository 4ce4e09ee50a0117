/*
 * Implements a read-only View over a SQLite query. It holds a map from user column names to SQL
 * expressions, a table expression, an optional GROUP BY, HAVING and default projection, and other
 * views reached by URI path. Its content URI and MIME types derive from the authority and view
 * name given to the constructor. query assembles these through SQLiteQueryBuilder, narrowing to
 * one row when an id is given, while insert, update, delete and fault throw here. A ViewWrapper
 * around the instance serves as its Relation.
 */
package com.calvotro.content;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class Select implements View {
    private final String mAuthority;
    private final String mViewName;
    /**
     * Keys are user-facing column names and values the SQL that yields them, such as a bare column
     * or "t"."c" AS "c"; setProjection refuses duplicate keys.
     */
    private final Map<String, String> mProjectionMap = new HashMap<String, String>();
    
    /**
     * Other views reached by a sub-path, looked up by getRelation.
     */
    private final Map<String, View> mRelations = new HashMap<String, View>();

    
    private String mContentDir;
    private String mDirType;
    private String mItemType;
    private String mTables;
    private String mGroupBy;
    private String mHaving;
    private String[] mDefaultProjection;
    private Relation mWrapper;

    /**
     * Content dir and tables default to the view name; for authority my.app and view notes the dir
     * type is vnd.android.cursor.dir/vnd.my.app.notes. A prototype's projection is copied, while
     * its grouping, having and default projection are taken only when it is a Select.
     */
    public Select(String authority, String viewName, View prototype) {
        mAuthority = authority;
        mViewName = viewName;

        mContentDir = viewName;
        mTables = mViewName;
        mDirType = ContentResolver.CURSOR_DIR_BASE_TYPE
                + "/vnd." + authority + "." + viewName;
        mItemType = ContentResolver.CURSOR_ITEM_BASE_TYPE
                + "/vnd." + authority + "." + viewName;

        if (prototype != null) {
            mProjectionMap.putAll(prototype.getProjectionMap());
            if (prototype instanceof Select) {
                mGroupBy = ((Select) prototype).getGroupBy();
                mHaving = ((Select) prototype).getHaving();
                mDefaultProjection = ((Select) prototype).getDefaultProjection();
            }
        }
        
        // Created last, after all fields are set; it holds this instance.
        mWrapper = new ViewWrapper(this);
    }
    
    public Select(String authority, String viewName) {
        this(authority, viewName, null);
    }
    
    @Override
    public String getAuthority() {
        return mAuthority;
    }
    
    @Override
    public String getViewName() {
        return mViewName;
    }
    
    @Override
    public String getContentDir() {
        return mContentDir;
    }
    
    @Override
    public String getDirType() {
        return mDirType;
    }
    
    @Override
    public String getItemType() {
        return mItemType;
    }
    
    @Override
    public Relation getWrapper() {
        return mWrapper;
    }
    
    @Override
    public Uri getContentUri() {
        return new Uri.Builder()
                .scheme("content")
                .authority(mAuthority)
                .appendPath(getContentDir())
                .build();
    }
    
    @Override
    public String getProjection(String userColumn) {
        return mProjectionMap.get(userColumn);
    }
    
    @Override
    public Map<String, String> getProjectionMap() {
        // Returns a read-only view of the map, so changes must go through setProjection.
        return Collections.unmodifiableMap(mProjectionMap);
    }

    @Override
    public View getRelation(String path) {
    	return mRelations.get(path);
    }
    
    @Override
    public Map<String, View> getRelations() {
    	return Collections.unmodifiableMap(mRelations);
    }
    
    public String getGroupBy() {
        return mGroupBy;
    }
    
    public String getHaving() {
        return mHaving;
    }
    
    public String[] getDefaultProjection() {
        return mDefaultProjection;
    }

    /**
     * Set the path to use for referencing the view in the content URI.
     * Defaults to {@link #getViewName}.
     * @param contentDir
     */
    public void setContentDir(String contentDir) {
        mContentDir = contentDir;
    }

    /**
     * Set the datatype for a content directory for this view. Defaults to
     * {@code vnd.android.cursor.dir/vnd.<authority>.<view_name>}.
     * @param dirType
     */
    public void setDirType(String dirType) {
        mDirType = dirType;
    }
    
    /**
     * Set the datatype for a single content item for this view. Defaults to
     * {@code vnd.android.cursor.item/vnd.<authority>.<view_name>}.
     * @param itemType
     */
    public void setItemType(String itemType) {
        mItemType = itemType;
    }
    
    /**
     * Set the table expression to query. Defaults to
     * the name of the view.
     * @param tables
     */
    public void setTables(String tables) {
        mTables = tables;
    }
    
    public void setGroupBy(String groupBy) {
        mGroupBy = groupBy;
    }
    
    public void setHaving(String having) {
        mHaving = having;
    }
    
    public void setDefaultProjection(String[] projection) {
        mDefaultProjection = projection;
    }
    
    public void setProjection(String userColumn, String dbColumn) {
        // A repeated user column throws, leaving the first mapping in place.
        if (mProjectionMap.containsKey(userColumn))
            throw new IllegalArgumentException(
                    "duplicate projection column: " + userColumn);
       mProjectionMap.put(userColumn, dbColumn);
    }
    
    public void setRelation(String uriPath, View view) {
    	mRelations.put(uriPath, view);
    }
    
    /**
     * On view notes, selectId(5L) gives "notes"."_id"=5; a null id gives null, meaning no row
     * filter.
     */
    public String selectId(Long id) {
        return (id != null)
                ? Schema.joinColumn(getViewName(), View._ID) + '=' + id
                : null;
    }
    
    /**
     * Joins the id filter and the caller's selection with AND, dropping either side that is null
     * or empty.
     */
    public String selectId(Long id, String userSelection) {
        return DatabaseUtils.concatenateWhere(
                selectId(id), userSelection);
    }
    
    /**
     * Builds a log string only: a null selection prints as 1, which matches every row, and bound
     * arguments are appended as text.
     */
    public static String debugSelection(String selection, String[] selectionArgs) {
        if (selection == null)
            selection = "1";
        if (selectionArgs != null)
            selection += " (bound args: " + Arrays.toString(selectionArgs) + ")";
        return selection;
    }
    
    @Override
    public Cursor query(SQLiteDatabase db, Long id, String[] projection,
            String selection, String[] selectionArgs, String sortOrder, String limit) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables(mTables);
        // Maps the requested user columns to their SQL expressions.
        qb.setProjectionMap(mProjectionMap);
        String where = selectId(id);
        // The id filter is added through appendWhere, and the builder combines it with the
        // caller's selection.
        if (where != null)
            qb.appendWhere(where);
        // A null projection falls back to the default projection.
        return qb.query(db,
                (projection != null)
                    ? projection
                    : getDefaultProjection(),
                selection, selectionArgs, mGroupBy, mHaving, sortOrder, limit);
    }
    
    @Override
    public Long insert(SQLiteDatabase db, Long id, ContentValues values) {
        // Views here are read-only; Table overrides insert, update and delete.
        throw new UnsupportedOperationException(
                "insert failed: view '" + getViewName() + "' is read-only");
    }
    
    @Override
    public int update(SQLiteDatabase db, Long id, ContentValues values,
            String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "update failed: view '" + getViewName() + "' is read-only");
    }
    
    @Override
    public int delete(SQLiteDatabase db, Long id,
            String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException(
                "delete failed: view '" + getViewName() + "' is read-only");
    }
    
    @Override
    public Long fault(SQLiteDatabase db, Long id) {
        throw new UnsupportedOperationException(
                "fault failed: view '" + getViewName() + "' is read-only");
    }
}
