package com.calvotro.content.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.calvotro.common.ThreadValues;
import com.calvotro.content.JsonContent;
import com.calvotro.content.Schema;
import com.calvotro.content.Table;
import com.calvotro.content.View;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class SyncTable extends Table {

    private static final ContentShim DEFAULT_SHIM = new JsonContentShim();
    private static final ThreadValues VALUES = new ThreadValues();

    private static final String REPLACE_QUERY_FORMAT =
            "SELECT %s FROM %s WHERE %s=?";

    // Method markMutation()
    private static final String MARK_MUTATION_SQL = Schema.escapeId("state") + "=?";
    private static final String[] MARK_MUTATION_ARGS = new String[] {
        Mutation.State.PENDING.name()
    };

    // Method queryMutations()
    private static final String MUTATION_SELECTION_BY_STATE =
            "view_name = ? AND state = ?";
    private static final String MUTATION_SELECTION_BY_STATE_AND_ITEM =
            "view_name = ? AND state = ? AND item_uuid = ?";

    // Method deleteByUuid()
    private String mDeleteSelection;

    // State
    private ContentShim mContentShim = DEFAULT_SHIM;
    private String[] mMutableColumns = new String[0];
    private Set<String> mMutableColumnSet = new LinkedHashSet<String>();
    protected String mCacheColumn;
    protected long mCacheMillis;
    private boolean mDropCacheOnInsert;
    protected boolean mDropCachedPending;
    public boolean isBackfilling = false;
    
    public SyncTable(String authority, String tableName, View prototype) {
        super(authority, tableName, prototype);

        // Copy sync configuration from the prototype if it is a SyncTable.
        if (prototype instanceof SyncTable) {
            SyncTable syncPrototype = (SyncTable) prototype;
            setKeyColumn(syncPrototype.getKeyColumn());
            setContentShim(syncPrototype.getContentShim());
            setCacheColumnAndMillis(syncPrototype.mCacheColumn,
                    syncPrototype.mCacheMillis);
            // The prototype's mutable columns are copied in insertion order, and the array is
            // rebuilt to match the set.
            mMutableColumnSet.addAll(syncPrototype.mMutableColumnSet);
            mMutableColumns = mMutableColumnSet.toArray(mMutableColumns);
        } else {
            setKeyColumn("_id");
        }
    }

    public SyncTable(String authority, String tableName) {
        this(authority, tableName, null);
    }

    public ContentShim getContentShim() {
        return mContentShim;
    }

    public void setContentShim(ContentShim contentShim) {
        if (contentShim != null) {
            mContentShim = contentShim;
        } else {
            // Passing null restores the default JSON shim rather than leaving the table without
            // one.
            mContentShim = DEFAULT_SHIM;
        }
    }

    public String getCacheColumn() {
        return mCacheColumn;
    }

    public long getCacheMillis() {
        return mCacheMillis;
    }

    public boolean getDropCacheOnInsert() {
        return mDropCacheOnInsert;
    }
    
    /**
     * Changes the column used to determine if a cached record has "expired".
     * Rows whose cache column is below the 'floor' value (now - cacheMillis)
     * are removed when dropCache() is called.<p>
     * 
     * Use null to clear the cache column; dropCache() then does nothing.
     * 
     * @param cacheColumnName A column in the view.
     * @param cacheMillis The minimum expected life of the data in the view.
     */
    public void setCacheColumnAndMillis(String cacheColumnName,
            long cacheMillis) {
        mCacheColumn = cacheColumnName;
        mCacheMillis = cacheMillis;
        // cacheMillis must be zero or more. Zero gives a floor equal to the current time.
        if (cacheMillis < 0) {
            throw new IllegalArgumentException(
                    "cache duration cannot be negative");
        }
    }

    /**
     * Indicates that dropCache() should be called at the beginning of
     * insert().
     * 
     * @param dropCacheOnInsert True if cache should be dropped on insert
     */
    public void setDropCacheOnInsert(boolean dropCacheOnInsert) {
        mDropCacheOnInsert = dropCacheOnInsert;
    }

    /**
     * Sets the cached pending flag.  If true, the dropCache method will
     * expire pending mutations.
     * 
     * @see setCacheColumnAndMillis
     */
    public void setDropCachedPending(boolean dropCachedPending) {
        mDropCachedPending = dropCachedPending;
    }

    @Override
    public void setKeyColumn(String keyColumn) {
        super.setKeyColumn(keyColumn);
        // The delete selection follows the key column. The constructor always sets a key column,
        // so deleteByUuid always has a selection.
        mDeleteSelection = Schema.escapeId(keyColumn) + " = ?";
    }

    @Override
    public void setProjection(String uriColumn, String dbColumn) {
        super.setProjection(uriColumn, dbColumn);
        
        // Add non-PK projections to mutable columns set.  We can override the
        // projection for ID column, but won't allow updates to it.
        if (!dbColumn.equals("_id")) {
            mMutableColumnSet.add(dbColumn);
            // The array is rebuilt on every addition so it always matches the set.
            mMutableColumns = mMutableColumnSet.toArray(mMutableColumns);
        }
    }

    /**
     * Before a successful insert returns, an INSERT mutation with the serialized row is logged.
     * Callers' values are never modified; all work happens on a copy taken from VALUES.
     */
    @Override
    public Long insert(SQLiteDatabase db, Long lid, ContentValues rawValues) {

        // Copy values for internal function (so we don't create a side effect) 
        ContentValues values = VALUES.get(rawValues);

        // Fetch or generate uuid.
        String uuid = values.getAsString(getKeyColumn());
        if (uuid == null) {
            uuid = mContentShim.uuid(values);
            values.put(getKeyColumn(), uuid);
        }

        // Drop cache on insert, if flag is set.
        if (mDropCacheOnInsert) {
            // The cache is dropped before the insert, so the new row cannot be expired by this
            // call.
            dropCache(db, System.currentTimeMillis());
        }
        Long resultId = super.insert(db, lid, values);

        // Reuse the VALUES ContentValues for the Mutation record.
        if (resultId != null) {
            String dateTime = Mutation.formatDateTime();
            // Serialization happens before validate() and before values is cleared. The mutation
            // content is the row exactly as it was passed to super.insert, including any generated
            // key.
            String contentString = mContentShim.serialize(values);
            mContentShim.validate(values);

            // values is reused for the mutation record, so the row's content must be captured
            // first.
            values.clear();
            Mutation.Type.INSERT.build(getViewName(), uuid, dateTime, contentString, null)
                    .toValues(values);
            Mutation.VIEW.insert(db, null, values);
        }
        
        return resultId;
    }

    /**
     * Logs one mutation per row matching the selection, reading each row's current mutable columns
     * as the old content. For deletes rawValues is null, so newContent stays null and nothing is
     * validated. If no rows match, nothing is logged.
     */
    protected void prepareMutations(Mutation.Type type,
            SQLiteDatabase db, Long resolvedId, ContentValues rawValues,
            String selection, String[] selectionArgs) {
        String dateTime = Mutation.formatDateTime();
        ContentValues values = VALUES.get(rawValues);
        String newContent = rawValues == null ? null
                : mContentShim.serialize(values);

        // Mutable columns and the key column are read. A key column that is not mutable is left
        // out of the old content, so "_id" never appears in it.
        boolean keyMutable = mMutableColumnSet.contains(getKeyColumn());
        String[] columns = mMutableColumns;
        if (!keyMutable) {
            columns = Arrays.copyOf(mMutableColumns, mMutableColumns.length + 1);
            columns[mMutableColumns.length] = getKeyColumn();
        }
        Cursor cursor = query(db, resolvedId, columns,
                selection, selectionArgs, null, null);
        try {
            int columnIdIndex = cursor.getColumnIndex(getKeyColumn());
            while (cursor.moveToNext()) {
                values.clear();
                JsonContent.toValues(JsonContent.toJSONObject(cursor), values);
                if (!keyMutable) {
                    values.remove(getKeyColumn());
                }
                String oldContent = mContentShim.serialize(values);
                // The incoming changes are merged over the current row so that validate() sees the
                // row as it would look after the update.
                if (rawValues != null) {
                    values.putAll(rawValues);
                    mContentShim.validate(values);
                }

                // values is cleared again so the mutation record carries none of the row's
                // columns.
                values.clear();
                type.build(getViewName(), cursor.getString(columnIdIndex),
                        dateTime, newContent, oldContent).toValues(values);
                Mutation.VIEW.insert(db, null, values);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public int update(SQLiteDatabase db, Long lid, ContentValues values,
            String selection, String[] selectionArgs) {

        // Query DB for objects to update, create mutations.
        prepareMutations(Mutation.Type.UPDATE, db, lid, values,
                selection, selectionArgs);
        // Mutations are prepared before the real update so that old content reflects the row
        // before it changes. Reversing this order would log the new values as the old ones.
        return super.update(db, lid, values, selection, selectionArgs);
    }
    

    @Override
    public int delete(SQLiteDatabase db, Long lid, String selection,
            String[] selectionArgs) {

        // Query DB for objects to delete, create mutations.
        prepareMutations(Mutation.Type.DELETE, db, lid, null,
                selection, selectionArgs);
        // As with update, rows are read for the mutation log before they are removed.
        return super.delete(db, lid, selection, selectionArgs);
    }
    
    /**
     * Execute query on mutation log.  Does not use ContentProvider or query
     * processing layers.
     * 
     * @param db
     * @param state
     * @return Cursor containing mutation view columns
     */
    public Cursor queryMutations(SQLiteDatabase db, Mutation.State state) {
        String[] selectionArgs = {
            getViewName(), state.name()
        };
        return Mutation.VIEW.query(db, null, null,
                MUTATION_SELECTION_BY_STATE, selectionArgs, null, null);
    }

    /**
     * Execute query on mutation log.  Does not use ContentProvider or query
     * processing layers.
     * 
     * @param db
     * @param state
     * @param itemUuid The UUID of an item in this SyncTable's view
     * @return Cursor containing mutation view columns
     */
    public Cursor queryMutations(SQLiteDatabase db, Mutation.State state,
            String itemUuid) {
        String[] selectionArgs = {
            getViewName(), state.name(), itemUuid
        };
        return Mutation.VIEW.query(db, null, null,
                MUTATION_SELECTION_BY_STATE_AND_ITEM, selectionArgs, null, null);
    }

    /**
     * Change the state of a pending mutation.  Throws if the mutation has no ID
     * or if the update does not alter exactly one row.
     * 
     * @param mutation
     * @param state the new state
     */
    public static void markMutation(SQLiteDatabase db,
            Mutation mutation, Mutation.State state) {
        if (mutation.getId() == null) {
            throw new IllegalArgumentException("mutation has no ID "
                    + "(uncommitted), cannot update");
        }
        ContentValues values = VALUES.get();
        values.put("state", state.name());
        // The fixed PENDING argument means only a mutation still in the PENDING state can be moved
        // to a new state. Updating an already-marked mutation matches no rows and throws.
        int count = Mutation.VIEW.update(db, mutation.getId(), values,
                MARK_MUTATION_SQL, MARK_MUTATION_ARGS);
        // Zero rows (unknown id or not pending) and more than one row are both treated as errors.
        if (count != 1) {
            throw new SQLException("update to mutation " + mutation.getId()
                    + " altered " + count + " rows");
        }
    }

    /**
     * Check if the item with the given uuid is faulted, by having a pending fault.
     * 
     * @param db
     * @param uuid
     * @return TRUE if there is a pending FAULT for the specified item.
     */
    public boolean isFaulted(SQLiteDatabase db, String uuid) {
        // Any pending FAULT for the item counts, whatever other pending mutations it has.
        Cursor cursor = queryMutations(db, Mutation.State.PENDING, uuid);
        try {
            int columnIndex = cursor.getColumnIndex("type");
            while (cursor.moveToNext()) {
                if (Mutation.Type.FAULT.name().equals(cursor.getString(columnIndex))) {
                    return true;
                }
            }
        } finally {
            cursor.close();
        }
        return false;
    }

    /**
     * Insert FAULT mutation.
     * 
     * @param db
     * @param uuid
     */
    public void fault(SQLiteDatabase db, String uuid) {
        // Faulting an already-faulted item adds nothing, so at most one pending FAULT is recorded
        // per item.
        if (!isFaulted(db, uuid)) {
            ContentValues values = VALUES.get();
            Mutation.Type.FAULT.build(getViewName(), uuid, null, null, null)
                .toValues(values);
            Mutation.VIEW.insert(db, null, values);
        }
    }

    /**
     * Replace single content entry in the view and return the replacement uuid,
     * or null if the record was not replaced.  UUID must be present in the
     * content.<p>
     * 
     * Replacements do not create mutations.  Only mutable columns are kept.
     * 
     * @see #replaceByUuid(SQLiteDatabase, String, ContentValues)
     * 
     * @param db
     * @param content
     * @return UUID replaced
     */
    public String replace(SQLiteDatabase db, String content) {
        ContentValues values = VALUES.get();
        mContentShim.deserialize(content, values);
        String uuid = values.getAsString(getKeyColumn());
        if (uuid == null) {
            throw new IllegalArgumentException("content values must contain a uuid");
        }
        // Only mutable columns survive. "_id" is never in that set, so the local row id is looked
        // up again below rather than taken from the content.
        values.keySet().retainAll(mMutableColumnSet);

        // Replace by UUID in db.
        if (replaceByUuid(db, uuid, values) == -1L) {
            uuid = null;
        }
        
        return uuid;
    }

    /**
     * Called from replace(db, string), but can be called with additional
     * ContentValues.<p>
     * 
     * Adds ContentValues directly to local table.  This method
     * <strong>does not</strong> filter columns!
     * 
     * @see #replace(SQLiteDatabase, String)
     * @see #deleteByUuid(SQLiteDatabase, String)
     * 
     * @param db
     * @param uuid
     * @param values
     * @return A row ID (_id), or -1 on failure
     */
    public long replaceByUuid(SQLiteDatabase db, String uuid, ContentValues values) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "Executing SQL: REPLACE INTO " + getViewName()
                    + " VALUES (" + values + ")");
        }

        // Reuse the existing row ID for this uuid, if there is one.
        if (!values.containsKey("_id")) {
            Long id = getIdByKey(db, uuid);
            if (id != null) {
                values.put("_id", id);
            }
        }
        return db.replaceOrThrow(getViewName(), getKeyColumn(), values);
    }

    public String deleteByContent(SQLiteDatabase db, String content) {
        ContentValues values = VALUES.get();
        mContentShim.deserialize(content, values);
        String uuid = values.getAsString(getKeyColumn());
        if (uuid == null) {
            throw new IllegalArgumentException("content values must contain a uuid");
        }
        // Zero deleted rows is reported as null, the same as replace() does on failure.
        if (deleteByUuid(db, uuid) <= 0) {
            uuid = null;
        }
        return uuid;
    }

    public int deleteByUuid(SQLiteDatabase db, String uuid) {
        // Deletion bypasses this class's delete(), so no DELETE mutation is logged.
        return super.delete(db, null, mDeleteSelection, new String[] { uuid });
    }

    public void onMutationComplete(SQLiteDatabase db, Mutation mutation,
            Mutation.State state, String content) {
        // Locally, an aborted mutation or a completed fault takes the supplied content as the new
        // row. With no content, the local item is removed.
        if (state == Mutation.State.ABORTED 
                || mutation.getType() == Mutation.Type.FAULT) {
            if (content != null) {
                replace(db, content);
            } else {
                deleteByUuid(db, mutation.getItemUuid());
            }
        }
    }

    /**
     * Drop values from the delegate table if they are recorded to have been
     * synchronized before a given 'floor' time (current time - 
     * {@link #mCacheMillis}).<p>
     * 
     * Pending mutations older than the floor are deleted only if
     * {@link #mDropCachedPending} is true.
     * 
     * @param db
     * @param currentTimeMs
     */
    public void dropCache(SQLiteDatabase db, final long currentTimeMs) {
        if (mCacheColumn != null) {
            String cacheSelection = Schema.escapeId(mCacheColumn) + "<?";
            // The floor is now minus cacheMillis. For example, with a current time of 1,000,000
            // and a cacheMillis of 60,000, rows whose cache column is below 940,000 are deleted.
            String[] selectionArgs = {
                    "" + (currentTimeMs - mCacheMillis)
            };
            // super.delete is used so that expiring cached rows logs no DELETE mutations.
            super.delete(db, null, cacheSelection, selectionArgs);
    
            if (mDropCachedPending) {
                // Mutations are compared on date_time, formatted from the same floor value.
                cacheSelection = MUTATION_SELECTION_BY_STATE + " AND "
                        + Schema.escapeId("date_time") + "<?";
                String[] mutationArgs = {
                    getViewName(), Mutation.State.PENDING.name(),
                    Mutation.formatDateTime(currentTimeMs - mCacheMillis)
                };
                Mutation.VIEW.delete(db, null, cacheSelection, mutationArgs);
            }
        }
    }

}
