package com.calvotro.content.sync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.metrics.Counters;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/**
 * A sync task that uses the combined sync API.
 */
public abstract class CombinedSyncTask extends SyncTask {
    public static final String PARCELABLE_BACKFILL_INTENT = "backfillIntent";
    public static final String SYNC_TASK_IS_BACKFILL = "syncTaskIsBackfill";
    public static final String QPARAM_INCLUDE_DELETED = "includeDeleted";
    public static final String QPARAM_IS_BACKFILL = "backfillRequest";
    public static final String QPARAM_FIRST_BACKFILL = "startBackfillFlag";
    public static final String KEY_BACKFILL_REQUEST_AGAIN_TIMESTAMP = "waitTime";
    public static final String KEY_RESPONSE_CODE = "httpResCode";
    public static final String KEY_HEADER_PREFIX = "header-";
    public static final String TAG = CombinedSyncTask.class.getSimpleName();
    /**
     * Backfill alarms are never set sooner than 15 seconds (15000 ms) from now.
     */
    private static final long MIN_BACKFILL_BACKOFF_TIME = 15 * 1000;

    public static enum SyncResultType {
        REPLACE,
        DELETE
    }

    public CombinedSyncTask() {
    }

    public CombinedSyncTask(boolean useTransaction) {
        super(useTransaction);
    }

    @Override public void syncDownload(Bundle extras) throws IOException {
        List<SyncTable> views = getSyncTables(extras);
        // A backfill run reads its tokens from the backfill columns and loops once per view, while
        // a normal run repeats until the server has nothing newer.
        boolean backfill = extras.getBoolean(SYNC_TASK_IS_BACKFILL, false);
        // -1 marks "no time chosen yet", so the stored request-again time is read only when this
        // run picked none.
        long backfillRequestAgainTimestamp = -1;
        boolean syncMoreUpdates;

        for (SyncTable view : views) {
            do {
                syncMoreUpdates = false;
                String since = null;
                String before = null;

                if (!backfill) {
                    since = getSyncToken(view);
                    view.isBackfilling = false;
                } else {
                    // A false result stops the whole download, so no later views are synced and no
                    // cache is dropped.
                    boolean success = checkAndFixBackfillTimestamps(mDatabase, view.getViewName());
                    if (!success) {
                        return;
                    }
                    since = SyncProvider.getBackfillSyncTokenSince(mDatabase, view.getViewName());
                    before = SyncProvider.getBackfillSyncTokenBefore(mDatabase, view.getViewName());

                    view.isBackfilling = true;
                }

                // Without the backfill flag, syncUpdates clears view.isBackfilling again; with it,
                // the flag is set, so the state set above and the request stay in step.
                Map<String, String> meta = syncUpdates(view, since, before, backfill);
                String sinceNext = meta.get("modifiedBefore");
                if (!backfill) {
                    setSyncToken(view, sinceNext);
                } else {
                    String httpResponseCodeString = meta.get(KEY_RESPONSE_CODE);
                    // A 499 means the server refused the backfill for now. The since token is left
                    // as it was, so the same range is asked for again later.
                    if (httpResponseCodeString != null
                            && Integer.valueOf(httpResponseCodeString) == 499) {
                        String retryAfter = meta.get(KEY_HEADER_PREFIX + "Retry-After");
                        if (retryAfter != null) {
                            // Retry-After is taken as seconds, so "60" gives now + 60000 ms. A
                            // value that is not a number throws NumberFormatException.
                            backfillRequestAgainTimestamp = System.currentTimeMillis()
                                    + Long.valueOf(retryAfter) * 1000;
                        } else {
                            // Picks a delay of 24 to 48 hours, since nextInt(25) gives 0 to 24.
                            // The spread keeps clients from all retrying at the same moment.
                            backfillRequestAgainTimestamp = System.currentTimeMillis()
                                    + TimeUnit.HOURS.toMillis(24 + new Random().nextInt(25));
                            ALog.e(this, "got 499 without retry after, backfillRequestAgain: %d",
                                    backfillRequestAgainTimestamp);
                        }
                        // Leaves the do-while for this view only; the alarm is still scheduled
                        // below using the 499 delay.
                        break;
                    } else {
                        // The since token moves forward, so the next backfill run carries on from
                        // the end of this range.
                        SyncProvider.setBackfillSyncTokenSince(mDatabase, view.getViewName(), sinceNext);

                        if (meta.containsKey(KEY_BACKFILL_REQUEST_AGAIN_TIMESTAMP)) {
                            // waitTime is in seconds, so "30" gives now + 30000 ms. Unlike the 499
                            // path, this time is also stored right away.
                            backfillRequestAgainTimestamp = System.currentTimeMillis()
                                    + Long.valueOf(meta.get(KEY_BACKFILL_REQUEST_AGAIN_TIMESTAMP)) * 1000;
                            SyncProvider.setBackfillRequestAgain(mDatabase, view.getViewName(),
                                    String.valueOf(backfillRequestAgainTimestamp));

                            ALog.d(this, "Meta backfill time: %d; timestamp: %d",
                                    Long.valueOf(meta.get(KEY_BACKFILL_REQUEST_AGAIN_TIMESTAMP)) * 1000,
                                    backfillRequestAgainTimestamp);
                        } else /* if no wait time, use twice the minimum interval */ {
                            // The default is now + 30000 ms.
                            backfillRequestAgainTimestamp = System.currentTimeMillis()
                                    + MIN_BACKFILL_BACKOFF_TIME * 2;
                            ALog.d(this, "no backfill time in meta, setting backfill time to default: %d",
                                    backfillRequestAgainTimestamp);
                        }
                    }
                }

                // sync again if there is a "mostRecent" server timestamp
                // that is different from the last "modifiedBefore" sync token we received
                String mostRecent = meta.get("mostRecent");
                // An empty or matching "mostRecent" means this range reached the newest server
                // data, which ends the backfill for this view.
                if (TextUtils.isEmpty(mostRecent) || mostRecent.equals(sinceNext)) {
                    if (backfill) {
                        SyncProvider.setShouldBackfill(mDatabase, view.getViewName(), "false");
                        Counters.instance(getContext()).increment(
                                CombinedSyncTask.class.getSimpleName() + ".backfill.finished");
                    }
                } else {
                    // Only a normal sync loops again at once; a backfill waits for the alarm
                    // instead of looping.
                    syncMoreUpdates = !backfill;
                }
            } while (syncMoreUpdates);

            // Boolean.valueOf reads null or any text other than "true" as false, so no alarm is
            // set.
            if (Boolean.valueOf(SyncProvider.getShouldBackfill(mDatabase, view.getViewName()))) {
                PendingIntent backfillIntent = extras.getParcelable(PARCELABLE_BACKFILL_INTENT);

                if (backfillIntent != null) {
                    // Long.valueOf throws if no request-again time was ever stored.
                    if (backfillRequestAgainTimestamp == -1) {
                        backfillRequestAgainTimestamp = Long.valueOf(
                                SyncProvider.getBackfillRequestAgain(mDatabase, view.getViewName()));
                    }
                    // Raises any time in the past or too close to now up to now + 15 s, so alarms
                    // never fire back to back.
                    if (backfillRequestAgainTimestamp < System.currentTimeMillis()
                            + MIN_BACKFILL_BACKOFF_TIME) {
                        ALog.d(this, "backfillRequestAgain %d is smaller than min backoff time %d",
                                backfillRequestAgainTimestamp,
                                System.currentTimeMillis() + MIN_BACKFILL_BACKOFF_TIME);
                        backfillRequestAgainTimestamp =
                                System.currentTimeMillis() + MIN_BACKFILL_BACKOFF_TIME;
                    }
                    SyncProvider.setBackfillRequestAgain(mDatabase, view.getViewName(),
                            String.valueOf(backfillRequestAgainTimestamp));
                    AlarmManager alarmManager =
                            (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
                    // RTC_WAKEUP fires at wall-clock time and wakes the device. Setting the same
                    // PendingIntent again replaces the earlier alarm.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, backfillRequestAgainTimestamp,
                            backfillIntent);
                    Counters.instance(getContext())
                            .increment(
                                    CombinedSyncTask.class.getSimpleName() + ".backfill.set_alarm");
                } else {
                    ALog.e(this, "supposed to be backfilling, but pendingIntent is null");
                }
            }
        }

        // A single timestamp is shared so that every table drops its cache against the same
        // cutoff.
        long now = System.currentTimeMillis();
        for (SyncTable table : views) {
            table.dropCache(mDatabase, now);
        }
    }

    /* Request updates in the time period [since, before), or all updates if `since` is null, and apply
	 * to the local database.
	 *
	 * @param view   The view we are downloading.
	 * @param since  The old sync token defining the start of the update range.
	 * @param before The new sync token defining the end of the update range (exclusive), or null for a sync token
	 *               to be requested as part of this call.
	 * @return a map of metadata provided in the response by the server.  As part of the "combined query" API,
	 * the metadata may define values necessary for subsequent sync operations including the "modifiedBefore" token value
	 * when `before` wasn't known when this method was called.
	 */
    @Override public Map<String, String> syncUpdates(SyncTable view, String since, String before)
            throws IOException {
        return syncUpdates(view, since, before, false);
    }

    /* Request updates in the time period [since, before), or all updates if `since` is null, and apply
	 * to the local database.  If `doingBackfill` is true, the QPARAM_IS_BACKFILL query parameter will be added to the request.
	 *
	 * @param view        The view we are downloading.
	 * @param since       The old sync token defining the start of the update range.
	 * @param before      The new sync token defining the end of the update range (exclusive), or null for a sync token
	 *                    to be requested as part of this call.
	 * @param doingBackfill whether or not to add QPARAM_IS_BACKFILL to the query parameters.
	 * @return a map of metadata provided in the response by the server.  As part of the "combined query" API,
	 * the metadata may define values necessary for subsequent sync operations including the "modifiedBefore" token value
	 * when `before` wasn't known when this method was called.
	 */
    public Map<String, String> syncUpdates(SyncTable view, String since, String before, boolean doingBackfill)
            throws IOException {
        // Only the view name is used as the server table and as the key for the sync state.
        String table = view.getViewName();
        boolean firstBackfillRequest = false;

        // parameters for the query
        Map<String, List<String>> params = queryParams(since, before, false);

        // get the newest token
        String token = mSync.token(table, params);
        // The server token becomes the exclusive upper bound of this range. When it is empty, any
        // `before` the caller passed is kept but is not sent.
        if (!TextUtils.isEmpty(token)) {
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, String.format("syncUpdates: token: table=%s: [%s, %s) => %s", table,
                        since, before, token));
            }
            before = token;
            params.put("modifiedBefore", new ArrayList<String>());
            params.get("modifiedBefore").add(token);
        }

        if (!doingBackfill) {
            view.isBackfilling = false;
        } else {
            // Boolean.valueOf turns a missing value into false, so the first-request flag is then
            // sent as "false".
            firstBackfillRequest =
                    Boolean.valueOf(SyncProvider.getBackfillFirst(mDatabase, table));
            ALog.d(this, String.format("since: %s, before: %s, firstBackfillRequest: %b", since,
                    before, firstBackfillRequest));

            // tell the endpoint that we are backfilling
            params.put(QPARAM_IS_BACKFILL, new ArrayList<String>());
            params.get(QPARAM_IS_BACKFILL).add("true");

            // tell the endpoint whether this is the first backfill request
            params.put(QPARAM_FIRST_BACKFILL, new ArrayList<String>());
            params.get(QPARAM_FIRST_BACKFILL).add(String.valueOf(firstBackfillRequest));

            view.isBackfilling = true;
        }

        // query the response and apply potentially sequentially
        SyncApi.QueryResult response = mSync.query(table, params);
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, String.format("syncUpdates: query: table=%s: => [%s, %s), %d updates", table,
                    since, before, response.getContent().size()));
        }

        // take the "modifiedBefore" token from the metadata, if present
        Map<String, String> meta = response.getMetadata();
        // A "modifiedBefore" in the response wins over the token fetched above.
        if (response.getMetadata().containsKey("modifiedBefore")) {
            before = response.getMetadata().get("modifiedBefore");
        }

        // The first-backfill flag is cleared only after a 200, so a failed first request is sent
        // as first again.
        if (firstBackfillRequest && meta.containsKey(KEY_RESPONSE_CODE)
                && Integer.valueOf(meta.get(KEY_RESPONSE_CODE)) == 200) {
            SyncProvider.setBackfillFirst(mDatabase, table, "false");
            Counters.instance(getContext()).increment(
                    CombinedSyncTask.class.getSimpleName() + ".backfill.first_complete");
        }

        // apply the response content
        if (!response.getContent().isEmpty()) {
            List<String> notify = new ArrayList<String>();

            if (mUseTransaction) {
                mDatabase.beginTransaction();
            }
            try {
                // if no sync token, delete all before updates
                if (since == null) {
                    if (Log.isLoggable(TAG, Log.DEBUG)) {
                        Log.d(TAG, String.format("syncUpdates: table=%s: clearing before updates",
                                table));
                    }
                    mDatabase.delete(table, null, null);
                }

                for (String content : response.getContent()) {
                    String uuid;
                    switch (getResultType(content, table)) {
                        case REPLACE: {
                            uuid = view.replace(mDatabase, content);
                            break;
                        }
                        case DELETE: {
                            uuid = view.deleteByContent(mDatabase, content);
                            break;
                        }
                        // Also reached when getResultType returns null, which Java's switch would
                        // instead reject with a NullPointerException; in practice only new enum
                        // values land here.
                        default: {
                            // Skip any update we can't understand.
                            uuid = null;
                        }
                    }

                    if (uuid != null) {
                        notify.add(uuid);
                    }
                }

                // If any step throws, the transaction is not marked successful, so endTransaction
                // rolls back the delete and every row.
                if (mUseTransaction) {
                    mDatabase.setTransactionSuccessful();
                }
            } finally {
                if (mUseTransaction) {
                    mDatabase.endTransaction();
                }
            }

            // Observers are told only after the commit, so they never read rows that are later
            // rolled back. The "remote" parameter marks the change as coming from sync.
            for (String uuid : notify) {
                Uri uri = view.getContentUri().buildUpon().appendPath("u").appendPath(uuid)
                        .appendQueryParameter("remote", Boolean.toString(true))
                        .build();
                mContext.getContentResolver().notifyChange(uri, null);
            }
        }

        // modifiedBefore might be null if it was set to the since token initially
        Map<String, String> res = new HashMap<String, String>(response.getMetadata());
        // This keeps "modifiedBefore" in the result even when the server sent none, so callers can
        // save it as the next token. It can still be null.
        if (!res.containsKey("modifiedBefore")) {
            res.put("modifiedBefore", before);
        }
        return res;
    }

    @Override
    protected Map<String, List<String>> queryParams(String since, String before, boolean deleted) {
        Map<String, List<String>> params = super.queryParams(since, before, deleted);

        // Each request asks for deleted records too, so deletions reach getResultType as DELETE
        // entries.
        params.put(QPARAM_INCLUDE_DELETED, new ArrayList<String>());
        params.get(QPARAM_INCLUDE_DELETED).add("true");

        return params;
    }

    /**
     * Subclasses may repair the stored backfill tokens here. Returning false stops the download.
     */
    protected boolean checkAndFixBackfillTimestamps(SQLiteDatabase database, String viewName) {
        return true;//DO NOTHING by default
    }

    @Override
    public String getSyncToken(SyncTable view, long now) {
        String sinceToken = null;
        String formerSinceToken = SyncProvider.getSyncToken(mDatabase, view.getViewName());
        sinceToken = formerSinceToken;
        // For cached views the token is never older than now minus cacheMillis. Raising it also
        // turns backfill off, because older data is outside the cache window.
        if (view.getCacheColumn() != null) {
            // set the sinceToken based on the cacheMillis the view defines
            long cacheTime = now - view.getCacheMillis();
            // A missing token counts as 0, so it is always raised to the cache cutoff. With
            // now=100000 and cacheMillis=40000, the token becomes "60000".
            long formerST = (formerSinceToken != null) ? Long.valueOf(formerSinceToken) : 0;
            if (formerST < cacheTime) {
                sinceToken = Long.toString(cacheTime);
                SyncProvider.setShouldBackfill(mDatabase, view.getViewName(), "false");
            }
        }

        return sinceToken;
    }

    /**
     * Decides how one item is applied: REPLACE writes it and DELETE removes it.
     */
    protected abstract SyncResultType getResultType(String content, String table);
}
