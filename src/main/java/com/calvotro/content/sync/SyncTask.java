/*
 * Uploads pending local mutations to a remote store through SyncApi, then pulls remote updates and
 * deletes into the local SQLite tables. init must be called before any sync method, because the
 * context, schema, database and API it stores are used by every step. Each mutation row is read
 * from Mutation.VIEW and sent by applyOrAbortMutation, which marks it non-pending so the next
 * batch query moves on. Downloads chain an upper bound, QPARAM_BEFORE, from table to table. Sync
 * tokens are written only after a table's delete pass has completed.
 */
package com.calvotro.content.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.content.Schema;
import com.calvotro.content.View;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Synchronizes a local database with a remote store.
 * <p>
 * {@link #sync()} first runs {@link #syncUpload()}, which purges old mutations,
 * flushes pending mutations to the remote store with {@link #flushMutations()},
 * resolves faults with {@link #resolveFaults()} and purges again.  It then runs
 * {@link #syncDownload()}, which applies remote updates and deletes of all
 * {@linkplain #getSyncTables(android.os.Bundle) sync tables} locally.
 * <p>
 * Mutations that are no longer pending are pruned when they are older than
 * some threshold (7 days by default) or in excess of some count (1000 by
 * default).
 *
 * @see com.calvotro.content.sync.SyncProvider
 */
public class SyncTask {
    public final static String TAG = SyncTask.class.getSimpleName();

    /**
     * These names are used as request keys in the parameter maps sent to SyncApi, and as keys read
     * back from query metadata; QPARAM_BEFORE is both the requested and the reported upper bound
     * of a batch.
     */
    public final static String QPARAM_SINCE = "modifiedSince";
    public final static String QPARAM_BEFORE = "modifiedBefore";
    public final static String QPARAM_LATEST = "mostRecent";
    public final static String QPARAM_DELETED = "deleted";
    public final static String QPARAM_SYNC_ID = "syncId";
    /**
     * Appended as remote=true to change-notification URIs for changes that came from the remote
     * store.
     */
    public final static String QPARAM_REMOTE = "remote";

    /**
     * A pending limit of zero or less means no SQL LIMIT, so the whole pending set is read in one
     * batch.
     */
    public final static int DEFAULT_PENDING_LIMIT = 100;
    public final static int DEFAULT_APPLIED_LIMIT = 1000;
    public final static long DEFAULT_APPLIED_AGE_LIMIT_MS = TimeUnit.DAYS.toMillis(7);

    /**
     * Sent as the syncId parameter only when it is non-empty; the no-argument constructors use the
     * current time in milliseconds.
     */
    private final String mSyncId;
    /**
     * Controls only the transactions around applying downloaded batches; marking mutations and
     * purging open their own transactions regardless.
     */
    protected final boolean mUseTransaction;
    private int mPendingLimit;
    private int mAppliedLimit;
    private long mAppliedAgeLimitMs;

    /**
     * These fields stay null until init is called.
     */
    protected Context mContext;
    protected Schema mSchema;
    protected SQLiteDatabase mDatabase;
    protected SyncApi mSync;
    private SyncResult mSyncResult;

    public SyncTask() {
        this(Long.toString(System.currentTimeMillis()));
    }

    public SyncTask(String syncId) {
        this(syncId, true);
    }

    public SyncTask(boolean useTransaction) {
        this(Long.toString(System.currentTimeMillis()), useTransaction);
    }

    public SyncTask(String syncId, boolean useTransaction) {
        mSyncId = syncId;
        mUseTransaction = useTransaction;
        mPendingLimit = DEFAULT_PENDING_LIMIT;
        mAppliedLimit = DEFAULT_APPLIED_LIMIT;
        mAppliedAgeLimitMs = DEFAULT_APPLIED_AGE_LIMIT_MS;
    }

    /**
     * Returns this so that construction and init can be chained.
     */
    public SyncTask init(Context context, Schema schema, SQLiteDatabase db, SyncApi sync,
            SyncResult syncResult) {
        mContext = context;
        mSchema = schema;
        mDatabase = db;
        mSync = sync;
        mSyncResult = syncResult;
        return this;
    }

    public final Context getContext() {
        return mContext;
    }

    public final Schema getSchema() {
        return mSchema;
    }

    public final SQLiteDatabase getDatabase() {
        return mDatabase;
    }

    public final SyncApi getSyncApi() {
        return mSync;
    }

    public String getSyncToken(SyncTable view) {
        return getSyncToken(view, System.currentTimeMillis());
    }

    /**
     * Returns the stored token, or, for a table with a cache column, at least timestamp minus the
     * cache window. Example: cacheMillis 3600000 and timestamp 10000000 give 6400000; a stored
     * "5000000" or a null token is raised to "6400000". A stored token must parse as a long when a
     * cache column exists. Without a cache column a null result means no previous sync, which
     * syncUpdates treats as a full sync.
     */
    public String getSyncToken(SyncTable view, long timestamp) {
        String last = SyncProvider.getSyncToken(mDatabase, view.getViewName());
        if (view.getCacheColumn() != null) {
            long cacheTimestamp = timestamp - view.getCacheMillis();
            long lastTimestamp = (last != null ? Long.valueOf(last) : 0L);
            if (lastTimestamp < cacheTimestamp) {
                last = Long.toString(cacheTimestamp);
            }
        }
        return last;
    }

    /**
     * Persists the token through SyncProvider, keyed by the view name.
     */
    public void setSyncToken(SyncTable view, String token) {
        SyncProvider.setSyncToken(mDatabase, view.getViewName(), token);
    }

    public void setPendingLimit(int limit) {
        mPendingLimit = limit;
    }

    public void setAppliedLimit(int limit) {
        mAppliedLimit = limit;
    }

    public void setAppliedAgeLimitMs(long timeoutMillis) {
        mAppliedAgeLimitMs = timeoutMillis;
    }

    /**
     * Performs a full symmetrical synchronization, first uploading mutations
     * and then applying remote changes to the local copy of the data.
     *
     * @throws IOException if the remote store cannot be reached
     */
    public void sync() throws IOException {
        syncUpload();
        syncDownload();
    }

    /**
     * The bundle only affects the download step, where it is handed to getSyncTables.
     */
    public void sync(Bundle bundle) throws IOException {
        syncUpload();
        syncDownload(bundle);
    }

    /**
     * Purges old mutations, uploads all pending mutations, resolves faults
     * and purges again.
     *
     * @throws IOException if the remote store cannot be reached
     */
    public void syncUpload() throws IOException {
        // The second purge uses a fresh time and sees the mutations just marked APPLIED or
        // ABORTED, so any excess they create is trimmed in the same run.
        purgeMutations(System.currentTimeMillis());
        flushMutations();
        resolveFaults();
        purgeMutations(System.currentTimeMillis());
    }

    /**
     * Obtains all updates and deletes from all {@linkplain #getSyncTables(android.os.Bundle)
     * sync tables} on the remote store and applies them locally.
     *
     * @throws IOException if the remote store cannot be reached
     */
    public void syncDownload() throws IOException {
        syncDownload(null);
    }

    /**
     * In each pass, updates run in schema order and deletes run in reverse order. The bound
     * returned by one call becomes the modifiedBefore of the next, so later tables are capped at
     * the earlier table's upper bound. The pass repeats while any call reports a mostRecent value
     * beyond its batch bound. If an IOException escapes mid-pass, tokens not yet written keep
     * their old value, and the next sync fetches that range again.
     */
    public void syncDownload(Bundle options) throws IOException {
        List<SyncTable> views = getSyncTables(options);
        List<SyncTable> reverse = new ArrayList<SyncTable>(views);
        Collections.reverse(reverse);

        boolean more;
        do {
            more = false;
            // Reset every pass, so the first update query of a pass is sent with an empty upper
            // bound.
            String last = null;
            for (SyncTable view : views) {
                String since = getSyncToken(view);
                Map<String, String> info = syncUpdates(view, since, last);
                last = info.get(QPARAM_BEFORE);
                String latest = info.get(QPARAM_LATEST);
                // Example: latest "500" against a bound of "300" means the remote store holds
                // newer rows, so another pass runs.
                if (!TextUtils.isEmpty(latest) && !latest.equals(last)) {
                    more = true;
                }
            }
            for (SyncTable view : reverse) {
                String since = getSyncToken(view);
                Map<String, String> info = syncDeletes(view, since, last);
                // The upper bound of this batch becomes the table's new sync token
                last = info.get(QPARAM_BEFORE);
                setSyncToken(view, last);
                String latest = info.get(QPARAM_LATEST);
                if (!TextUtils.isEmpty(latest) && !latest.equals(last)) {
                    more = true;
                }
            }
        } while (more);
        // One timestamp is shared so every table drops its cache against the same moment.
        long timestamp = System.currentTimeMillis();
        for (SyncTable view : views) {
            view.dropCache(mDatabase, timestamp);
        }
    }

    /**
     * The options are not read here; the tables come back in the order Schema.getViews gives them.
     */
    public List<SyncTable> getSyncTables(Bundle options) {
        List<SyncTable> views = new ArrayList<SyncTable>();
        for (View view : mSchema.getViews()) {
            if (view instanceof SyncTable) {
                views.add((SyncTable) view);
            }
        }
        return views;
    }

    /**
     * Flushes all pending mutations that are not faults.  Mutations with a
     * state of {@code PENDING} are applied to the remote store in batches of
     * {@linkplain #setPendingLimit(int) limit} items (100 by default).
     *
     * @return the number of mutations processed
     * @throws IOException if the remote store cannot be reached
     */
    public int flushMutations() throws IOException {
        // Each call to applyOrAbortMutation leaves its mutation no longer pending (unless it
        // throws), so re-querying returns the next batch. Example with limit 100: 250 pending
        // gives batches of 100, 100 and 50 and returns 250. Exactly 200 pending needs a third,
        // empty query to stop. With a limit of zero or less, the loop runs once over everything.
        int count = 0;
        List<Mutation> mutations;
        do {
            mutations = listPendingMutations(mPendingLimit, false);
            for (Mutation mutation : mutations) {
                applyOrAbortMutation(mutation);
            }
            count += mutations.size();
        } while (mPendingLimit > 0 && mutations.size() == mPendingLimit);
        return count;
    }

    /**
     * Resolves all pending mutations of type {@code FAULT} by reading the
     * current remote content of each item and handing it to the owning table.
     *
     * @return the number of faults processed
     * @throws IOException if the remote store cannot be reached
     */
    public int resolveFaults() throws IOException {
        // The fault count is taken once up front and bounds the loop. An empty batch ends it
        // early. A FAULT mutation matches no case in applyOrAbortMutation's switch, so it is
        // marked APPLIED and its current remote content is read and passed to the table.
        int res = 0;
        int count = countPendingMutations(true);
        for (int i = 0; i < count;) {
            List<Mutation> mutations = listPendingMutations(mPendingLimit, true);
            if (mutations.isEmpty()) {
                break;
            }
            for (Mutation mutation : mutations) {
                applyOrAbortMutation(mutation);
                i++;
                res++;
            }
        }
        return res;
    }

    /**
     * A limit of zero or less becomes a null LIMIT, meaning no limit.
     */
    protected final Cursor queryMutations(int limit, String selection,
            String ... selectionArgs) {
        String limitParam = (limit > 0 ? Integer.toString(limit) : null);
        return Mutation.VIEW.query(mDatabase, null, null, selection,
                selectionArgs, null, limitParam);
    }

    protected List<Mutation> listMutations(int limit, String selection,
            String ... selectionArgs) {
        ContentValues values = new ContentValues();
        List<Mutation> mutations = new ArrayList<Mutation>();
        Cursor c = queryMutations(limit, selection, selectionArgs);
        try {
            while (c.moveToNext()) {
                // The values map is reused for every row and cleared after each one.
                DatabaseUtils.cursorRowToContentValues(c, values);
                mutations.add(Mutation.fromValues(values));
                values.clear();
            }
        } finally {
            c.close();
        }
        return mutations;
    }

    /**
     * Both branches share the arguments PENDING and FAULT; only the type operator differs, = for
     * faults and != for all other mutations.
     */
    protected Cursor queryPendingMutations(int limit, boolean faults) {
        String limitParam = (limit > 0 ? Integer.toString(limit) : null);
        String selection;
        if (faults) {
            selection = Schema.escapeId("state") + " = ? AND " +
                    Schema.escapeId("type") + " = ?";
        } else {
            selection = Schema.escapeId("state") + " = ? AND " +
                    Schema.escapeId("type") + " != ?";
        }
        String[] selectionArgs = new String[] {
                Mutation.State.PENDING.name(),
                Mutation.Type.FAULT.name(),
        };
        return Mutation.VIEW.query(mDatabase, null, null, selection,
                selectionArgs, null, limitParam);
    }

    protected List<Mutation> listPendingMutations(int limit, boolean faults) {
        ContentValues values = new ContentValues();
        List<Mutation> mutations = new ArrayList<Mutation>();
        Cursor c = queryPendingMutations(limit, faults);
        try {
            while (c.moveToNext()) {
                DatabaseUtils.cursorRowToContentValues(c, values);
                mutations.add(Mutation.fromValues(values));
                values.clear();
            }
        } finally {
            c.close();
        }
        return mutations;
    }

    /**
     * Counts by fetching every matching row with no limit and reading the cursor's size.
     */
    protected final int countPendingMutations(boolean faults) {
        Cursor cursor = queryPendingMutations(0, faults);
        try {
            return cursor.getCount();
        } finally {
            cursor.close();
        }
    }

    /**
     * An IllegalStateException from SyncApi marks the mutation ABORTED. An IOException propagates
     * before marking, so the mutation stays PENDING for a later sync. The mark and the table's
     * onMutationComplete callback commit together in one transaction; if the view is not in the
     * schema, only the mark is written.
     */
    protected void applyOrAbortMutation(Mutation mutation)
            throws IOException {
        String viewName = mutation.getViewName();
        String itemUuid = mutation.getItemUuid();
        String newContent = mutation.getNewContent();
        Mutation.State state;
        try {
            switch (mutation.getType()) {
                case INSERT:
                    mSync.create(viewName, itemUuid, newContent);
                    break;
                case UPDATE:
                    mSync.update(viewName, itemUuid, newContent);
                    break;
                case DELETE:
                    mSync.delete(viewName, itemUuid, mutation.getOldContent());
                    break;
            }
            state = Mutation.State.APPLIED;
        } catch (IllegalStateException e) {
            state = Mutation.State.ABORTED;
        }

        String actualContent = null;
        // The remote read runs before the local transaction opens, so the transaction covers only
        // the local writes.
        if (state == Mutation.State.ABORTED || mutation.getType() == Mutation.Type.FAULT) {
            actualContent = mSync.read(viewName, itemUuid);
        }

        SyncTable table = (SyncTable) mSchema.getView(viewName);
        mDatabase.beginTransaction();
        try {
            SyncTable.markMutation(mDatabase, mutation, state);
            if (table != null) {
                table.onMutationComplete(mDatabase, mutation, state, actualContent);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }

        // Aborted and fault items may now differ locally from what observers last saw, so a
        // remote-flagged change is announced for the item.
        if (state == Mutation.State.ABORTED || mutation.getType() == Mutation.Type.FAULT) {
            if (table != null) {
                // The URI has the form <content uri>/u/<uuid>?remote=true.
                Uri uri = (table.getContentUri()).buildUpon()
                        .appendPath("u")
                        .appendPath(mutation.getItemUuid())
                        .appendQueryParameter(QPARAM_REMOTE, Boolean.TRUE.toString())
                        .build();
                mContext.getContentResolver().notifyChange(uri, null);
            }
        }
    }

    /**
     * PENDING rows are never removed. Step one deletes non-pending rows whose date_time is older
     * than timestamp minus the age limit; this compares text, using the format
     * Mutation.formatDateTime produces. Step two counts the remaining non-pending rows and deletes
     * the excess. Example: 1200 remain with a limit of 1000, so the subquery selects 200 ids to
     * delete.
     */
    public void purgeMutations(long timestamp) {
        String appliedThreshold = Mutation.formatDateTime(
                new Date(timestamp - mAppliedAgeLimitMs));
        mDatabase.beginTransaction();
        try {
            String selection = String.format("`%s` != ? AND `%s` < ?",
                    "state", "date_time");
            String[] selectionArgs = new String[] {
                    Mutation.State.PENDING.name(),
                    appliedThreshold,
            };
            Mutation.VIEW.delete(mDatabase, null, selection, selectionArgs);
            selection = String.format("`%s` != ?", "state");
            selectionArgs = new String[] { Mutation.State.PENDING.name() };
            // Counting runs on the raw _nsync_mutation table, the same table the excess-delete
            // subquery selects from.
            long applied = DatabaseUtils.queryNumEntries(mDatabase, "_nsync_mutation",
                    selection, selectionArgs);
            if (applied > mAppliedLimit) {
                selection = String.format("`%s` IN (SELECT `%s` FROM `%s` WHERE `%s` != ? LIMIT ?)",
                        "_id", "_id", "_nsync_mutation", "state");
                selectionArgs = new String[] {
                        Mutation.State.PENDING.name(),
                        Long.toString(applied - mAppliedLimit)
                };
                Mutation.VIEW.delete(mDatabase, null, selection, selectionArgs);
            }
            mDatabase.setTransactionSuccessful();
        } finally {
            mDatabase.endTransaction();
        }
    }

    /**
     * The LinkedHashMap keeps the order syncId, since, before, deleted. Null bounds are sent as
     * empty strings, and each value sits in a list so that one key can hold several values.
     */
    protected Map<String, List<String>> queryParams(String after, String before, boolean deleted) {
        Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
        if (!TextUtils.isEmpty(mSyncId)) {
            params.put(QPARAM_SYNC_ID, new ArrayList<String>());
            params.get(QPARAM_SYNC_ID).add(mSyncId);
        }
        params.put(QPARAM_SINCE, new ArrayList<String>());
        params.get(QPARAM_SINCE).add(after == null ? "" : after);
        params.put(QPARAM_BEFORE, new ArrayList<String>());
        params.get(QPARAM_BEFORE).add(before == null ? "" : before);
        if (deleted) {
            params.put(QPARAM_DELETED, new ArrayList<String>());
            params.get(QPARAM_DELETED).add(Boolean.TRUE.toString());
        }
        return params;
    }

    /**
     * Applies a batch of updated items from the remote store locally.
     */
    public Map<String, String> syncUpdates(SyncTable table, String modifiedSince,
            String modifiedBefore) throws IOException {
        // Flow: the token call may narrow the upper bound; the query fetches the batch; a metadata
        // bound overrides the local one. Items are then replaced locally and notifications go out
        // only after the transaction ends. Example: since "100", before null, token "250" gives a
        // query over [100, 250), and the returned map holds before "250" unless the metadata
        // already has one.
        String viewName = table.getViewName();
        Map<String, List<String>> params = queryParams(modifiedSince, modifiedBefore, false);
        String token = mSync.token(viewName, params);
        if (!TextUtils.isEmpty(token)) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, String.format("syncUpdates: token: table=%s: [%s, %s) => %s",
                        viewName, modifiedSince, modifiedBefore, token));
            }
            // A new list replaces the empty before value, so the query is bounded by the token.
            params.put(QPARAM_BEFORE, new ArrayList<String>());
            params.get(QPARAM_BEFORE).add(token);
            modifiedBefore = token;
        }
        SyncApi.QueryResult res = mSync.query(viewName, params);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format("syncUpdates: query: table=%s: => [%s, %s), %d updates",
                    viewName, modifiedSince, modifiedBefore, res.getContent().size()));
        }
        if (res.getMetadata().containsKey(QPARAM_BEFORE)) {
            modifiedBefore = res.getMetadata().get(QPARAM_BEFORE);
        }
        if (!res.getContent().isEmpty()) {
            List<String> uuidList = new ArrayList<String>();
            if (mUseTransaction) {
                mDatabase.beginTransaction();
            }
            try {
                // A null since is the full-sync case from getSyncToken. An empty string does not
                // clear the table, and nothing is cleared when the batch is empty.
                if (modifiedSince == null) {
                    // Clear before doing full catalog sync
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, String.format(
                                "syncUpdates: table=%s: clearing before updates", viewName));
                    }
                    mDatabase.delete(viewName, null, null);
                }
                for (String item : res.getContent()) {
                    // replace returns null for items it did not store; those items get no
                    // notification.
                    String uuid = table.replace(mDatabase, item);
                    if (uuid != null) {
                        uuidList.add(uuid);
                    }
                }
                if (mUseTransaction) {
                    mDatabase.setTransactionSuccessful();
                }
            } finally {
                if (mUseTransaction) {
                    mDatabase.endTransaction();
                }
            }

            // Send out notifications for changes received from the remote store
            for (String uuid : uuidList) {
                Uri uri = (table.getContentUri()).buildUpon()
                        .appendPath("u")
                        .appendPath(uuid)
                        .appendQueryParameter(QPARAM_REMOTE, Boolean.TRUE.toString())
                        .build();
                mContext.getContentResolver().notifyChange(uri, null);
            }
        }
        // The remote metadata is copied so the added bound does not change the result object;
        // mostRecent passes through for the loop check in syncDownload.
        Map<String, String> info = new HashMap<String, String>(res.getMetadata());
        if (!info.containsKey(QPARAM_BEFORE)) {
            info.put(QPARAM_BEFORE, modifiedBefore);
        }
        return info;
    }

    /**
     * Applies a batch of deleted items from the remote store locally.
     */
    public Map<String, String> syncDeletes(SyncTable table, String modifiedSince,
            String modifiedBefore) throws IOException {
        Map<String, String> info;
        // Skipped when no token exists yet or when the range is empty (since equals before).
        // Example: on a first sync, updates return before "T1", this branch is skipped, and
        // syncDownload stores "T1" as the table's token.
        if (!TextUtils.isEmpty(modifiedSince) && !modifiedSince.equals(modifiedBefore)) {
            String viewName = table.getViewName();
            Map<String, List<String>> params = queryParams(modifiedSince, modifiedBefore, true);
            String token = mSync.token(viewName, params);
            if (!TextUtils.isEmpty(token)) {
                if (Log.isLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, String.format("syncDeletes: token: table=%s: [%s, %s) => %s",
                            viewName, modifiedSince, modifiedBefore, token));
                }
                params.put(QPARAM_BEFORE, new ArrayList<String>());
                params.get(QPARAM_BEFORE).add(token);
                modifiedBefore = token;
            }
            SyncApi.QueryResult res = mSync.query(viewName, params);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, String.format("syncDeletes: query: table=%s: [%s, %s), %d deletes",
                        viewName, modifiedSince, modifiedBefore, res.getContent().size()));
            }
            if (res.getMetadata().containsKey(QPARAM_BEFORE)) {
                modifiedBefore = res.getMetadata().get(QPARAM_BEFORE);
            }
            // Deletes are applied only when the range was closed by a token or by a metadata
            // bound, not just by the caller's bound.
            if (!res.getContent().isEmpty() && (!TextUtils.isEmpty(token) ||
                    res.getMetadata().containsKey(QPARAM_BEFORE))) {
                List<String> uuidList = new ArrayList<String>();
                if (mUseTransaction) {
                    mDatabase.beginTransaction();
                }
                try {
                    for (String item : res.getContent()) {
                        // deleteByContent returns the uuid of the removed row, or null when there
                        // was none to notify about.
                        String uuid = table.deleteByContent(mDatabase, item);
                        if (uuid != null) {
                            uuidList.add(uuid);
                        }
                    }
                    if (mUseTransaction) {
                        mDatabase.setTransactionSuccessful();
                    }
                } finally {
                    if (mUseTransaction) {
                        mDatabase.endTransaction();
                    }
                }

                // Send out notifications for the deletes received from the remote store
                for (String uuid : uuidList) {
                    Uri uri = (table.getContentUri()).buildUpon()
                            .appendPath("u")
                            .appendPath(uuid)
                            .appendQueryParameter(QPARAM_REMOTE, Boolean.TRUE.toString())
                            .build();
                    mContext.getContentResolver().notifyChange(uri, null);
                }
            }
            info = new HashMap<String, String>(res.getMetadata());
            if (!info.containsKey(QPARAM_BEFORE)) {
                info.put(QPARAM_BEFORE, modifiedBefore);
            }
        } else {
            // No previous sync token or an empty range: nothing to query
            info = new HashMap<String, String>();
            // The bound comes back unchanged, so syncDownload still has a value to store as the
            // token and to pass on.
            info.put(QPARAM_BEFORE, modifiedBefore);
        }
        return info;
    }
}
