package com.calvotro.content.sync;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SyncResult;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.calvotro.content.Provider;
import com.calvotro.content.Relation;
import com.calvotro.content.RowIndex;
import com.calvotro.content.SQLContext;
import com.calvotro.content.Schema;
import com.calvotro.content.View;
import com.calvotro.content.ViewWrapper;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The sync provider extends {@link Provider} to add synchronization capabilities.  Views wishing
 * to be synchronized subclass {@link SyncTable}.
 * <p>
 * A {@link SyncTable} routed by key is mounted with faulting: a row missing locally is faulted in
 * through the table and a sync is performed or requested.
 * <p>
 * Inserts, updates and deletes that change rows request an upload sync.  The base schema holds a
 * key-value property store and a mutation log.
 */
public class SyncProvider extends Provider {
	/** Default logging tag */
	public static final String TAG = SyncProvider.class.getSimpleName();

	/** Extra holding the row id returned by a fault call */
	public static final String FAULT_EXTRAS_ROW_ID = "rowId";

	/**
	 * Synchronize data {@link SyncTable}s synchronously.  The sync extras must be set with
	 * {@link SyncProvider#SYNC_EXTRAS_ACCOUNT} in order to identify which account
	 * should perform the operation.
	 */
	public static final String METHOD_SYNC = "sync";

	/**
	 * An extra that is set with the return of the sync state
	 */
	public static final String SYNC_EXTRAS_RESULT = "result";

	/**
	 * The account to perform the sync on.  This is required to synchronize tables.
	 */
	public static final String SYNC_EXTRAS_ACCOUNT = "account";

	/** Resynchronize data on the device */
	public static final String SYNC_EXTRAS_RESYNC = "resync";

	/** Fault a URI which is defined as a cache */
	public static final String METHOD_FAULT = "fault";

	/** Check database integrity */
	public static final String METHOD_CHECK_INTEGRITY = "check_integrity";

	public static final String RESULT_CHECK_INTEGRITY = "result_check_integrity";

	public static final String SERVER_TOKEN = "serverToken";

	private final Map<String, SyncApi.Factory> mFactories = new HashMap<String, SyncApi.Factory>();
	private boolean mShouldBlockOnFault;

	private static final String SYNC_TOKEN_PREFIX = "sync_token";
	private static final String BACKFILL_SYNC_TOKEN_BEFORE_SUFFIX = "_backfill_before";
	private static final String BACKFILL_SYNC_TOKEN_SINCE_SUFFIX = "_backfill_since";
	private static final String BACKFILL_FIRST = "_backfill_first";
	private static final String BACKFILL_ERROR_TIME = "_backfill_error_time";
	private static final String BACKFILL_REQUEST_AGAIN = "_backfill_request_again";

	private static final String SHOULD_BACKFILL = "_should_backfill";
	public static final Schema BASE_SCHEMA = new Schema.Builder("__base__", 1)

		// Key-value store

		.createTable("_nsync_property", false)
			.column(1, "key", "TEXT UNIQUE NOT NULL")
			.column(1, "value", "TEXT")
			.endTable()

		// Mutations storage

		.createTable("_nsync_mutation", false)
			.column(1, "state", "TEXT NOT NULL")
			.column(1, "view_name", "TEXT NOT NULL")
			.column(1, "item_uuid", "TEXT NOT NULL")
			.column(1, "date_time", "TEXT NOT NULL")
			.column(1, "type", "TEXT NOT NULL")
			.column(1, "new_content", "TEXT NULL")
			.column(1, "old_content", "TEXT NULL")
			.endTable()

		.build();

	public static class OpenHelper extends Provider.OpenHelper {
		public static final String BASE_VERSION_PROPERTY = "base_version";

		public OpenHelper(Context context, String name, Schema schema) {
			super(context, name, schema);
		}

		public OpenHelper(Context context, String name, Schema schema, DatabaseErrorHandler errorHandler) {
			super(context, name, schema, errorHandler);
		}

		/**
		 * The base tables are created before the subclass schema. The base version is written only
		 * when it is absent, so an existing value is never overwritten.
		 */
		@Override
		public void onCreate(final SQLiteDatabase db) {
			BASE_SCHEMA.createTables(db);

			if (Property.get(db, BASE_VERSION_PROPERTY, null) == null) {
				Property.set(db, BASE_VERSION_PROPERTY,
						Integer.toString(BASE_SCHEMA.getVersion()));
			}

			super.onCreate(db);
		}

		/**
		 * A missing base_version property is treated as version 1, and the base tables are
		 * upgraded independently of the subclass schema version.
		 */
		@Override
		public void onUpgrade(final SQLiteDatabase db, int oldVersion, int newVersion) {
			BASE_SCHEMA.createTables(db);

			final int baseVersion = Integer.parseInt(Property.get(db, BASE_VERSION_PROPERTY, "1"));
			if (baseVersion != BASE_SCHEMA.getVersion()) {
				BASE_SCHEMA.upgradeTables(db, baseVersion, BASE_SCHEMA.getVersion());
				Property.set(db, BASE_VERSION_PROPERTY,
						Integer.toString(BASE_SCHEMA.getVersion()));
			}
			super.onUpgrade(db, oldVersion, newVersion);
		}
	}

	/**
	 * Returns the registered factory for an authority.
	 * @param authority the authority to get a factory for
	 * @return the factory that makes instances of the sync api
	 */
	public final SyncApi.Factory getFactory(String authority) {
		return mFactories.get(authority);
	}

	public final void addSyncApi(String authority, SyncApi.Factory factory) {
		mFactories.put(authority, factory);
	}

	/**
	 * Registers a default sync factory that communicates with servers through the given dispatch.
	 */
	public final void addSyncApi(String authority, Dispatch dispatch) {
		addSyncApi(authority, new DefaultSyncFactory(dispatch));
	}

	@Override
	public void routeByKey(String authority, String column, String op,
			Relation relation, String key) {
		boolean routeToFaults = false;
		// SyncTable views replace the caller's key with the table's own key column and route with
		// faulting. All other relations use the default routing.
		if (relation instanceof ViewWrapper) {
			View v = ((ViewWrapper)relation).getView();
			if (v instanceof SyncTable) {
				// sync tables are routed by their own key column, with faulting
				routeToFaults = true;
				key = ((SyncTable)v).getKeyColumn();
			}
		}
		if (routeToFaults) {
			routeByKeyWithFaults(authority, column, op, relation, key);
		} else {
			super.routeByKey(authority, column, op, relation, key);
		}
	}

	public void routeByKeyWithFaults(String authority, String column, String op,
			Relation relation, String key) {
		// The route matches one path segment after the column, which is parsed as the row key.
		route(authority, column + "/*", op, new FaultingRowKeyIndex(relation, key));
	}

	public class FaultingRowKeyIndex extends RowIndex.KeyParser {
		private final SyncTable mTable;

		public FaultingRowKeyIndex(Relation relation, String keyColumn) {
			super(relation, keyColumn);
			mTable = (SyncTable) ((ViewWrapper)relation).getView();
		}

		private Long getRowIdNoFault(SQLContext ctx) {
			// attempt to find a row by key (fast)
			return getRowIdByKey(ctx, getRowKey(ctx));
		}

		/**
		 * A key lookup that misses faults through the provider, which may block on a network sync
		 * depending on mShouldBlockOnFault.
		 */
		@Override
		public Long getRowId(SQLContext ctx) {
			Long rowId = getRowIdNoFault(ctx);
			if (rowId == null) {
				// fault in through the provider
				rowId = SyncProvider.this.fault(ctx.getUri());
			}
			return rowId;
		}

		/**
		 * This always returns null, so callers must look the row up again after syncing.
		 */
		public Long fault(SQLContext ctx, Long rowId) {
			mTable.fault(ctx.getWritableDatabase(), getRowKey(ctx));
			return null;
		}
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle result = null;
		if (SyncProvider.METHOD_SYNC.equals(method)) {
			result = new Bundle();
			SyncResult syncResult = sync(arg, extras);
			result.putParcelable(SyncProvider.SYNC_EXTRAS_RESULT, syncResult);
		} else if (SyncProvider.METHOD_FAULT.equals(method)) {
			result = new Bundle();
			final Uri uri = Uri.parse(arg);
			Long rowId = fault(uri);
			if (rowId != null) {
				result.putLong(FAULT_EXTRAS_ROW_ID, rowId);
			}
		} else if (SyncProvider.METHOD_CHECK_INTEGRITY.equals(method)) {
			// check the integrity of an account's database
			if (extras == null) {
				Log.w(TAG, "No extras passed");
			} else {
				Account account = extras.getParcelable(SYNC_EXTRAS_ACCOUNT);
				if (account == null) {
					Log.w(TAG, "No extra account passed");
				} else {
					// arg names the authority. Integrity is checked on the account's database, and
					// the result stays null when extras or the account are missing.
					Uri baseUri = SyncProvider.this.contentUri(arg, null, account);
					SQLiteOpenHelper sqHelper = getOpenHelper(baseUri);

					result = new Bundle();
					result.putBoolean(SyncProvider.RESULT_CHECK_INTEGRITY,
						sqHelper.getReadableDatabase().isDatabaseIntegrityOk());
				}
			}
		} else {
			result = super.call(method, arg, extras);
		}
		return result;
	}

	@Override
	public Uri insert(Uri uri, ContentValues v) {
		// Only changes that affect rows request an upload sync: a non-null insert result, or a
		// positive update or delete count.
		Uri result = super.insert(uri, v);
		if (result != null) {
			requestSync(result);
		}
		return result;
	}

	@Override
	public int update(Uri uri, ContentValues v, String where, String[] args) {
		int result = super.update(uri, v, where, args);
		if (result > 0) {
			requestSync(uri);
		}
		return result;
	}

	@Override
	public int delete(Uri uri, String where, String[] args) {
		int result = super.delete(uri, where, args);
		if (result > 0) {
			requestSync(uri);
		}
		return result;
	}

	/**
	 * Returns the ID of the row, which will be null if not found.
	 */
	public Long fault(Uri uri) {
		SQLContext ctx = getSQLContext(METHOD_FAULT, uri, null);
		SQLiteDatabase db = ctx.getWritableDatabase();

		FaultingRowKeyIndex index;
		try {
			// Only URIs routed through routeByKeyWithFaults resolve to a FaultingRowKeyIndex, and
			// any other route is rejected.
			index = (FaultingRowKeyIndex) getRoute(uri);
		} catch (ClassCastException e) {
			throw new IllegalArgumentException("method '" + METHOD_FAULT + "' not supported for uri " + uri);
		}
		// The table's fault runs inside a transaction, so a failed fault leaves no partial rows.
		// UnsupportedOperationException from the table is reported as IllegalArgumentException.
		db.beginTransaction();
		Long rowId = null;
		try {
			rowId = index.fault(ctx, null);
			db.setTransactionSuccessful();
		} catch (UnsupportedOperationException e) {
			throw new IllegalArgumentException("cannot fault URI: " + uri);
		} finally {
			db.endTransaction();
		}
		// In blocking mode the whole authority is synced on the caller's thread before returning.
		// Otherwise an expedited download sync is only requested, and the row id may still be
		// null.
		if (mShouldBlockOnFault) {
			// perform a sync for the whole authority
			performSync(uri.getAuthority(), ctx.getAccount(), false);
			// no way of knowing if we actually retrieved ID, so fetch again.
			if (rowId == null) {
				rowId = index.getRowIdNoFault(ctx);
			}
		} else {
			requestSync(ctx.getUri().getAuthority(), ctx.getAccount(), false);
		}

		return rowId;
	}

	protected SyncResult sync(String uriString, Bundle extras) {
		Uri uri = Uri.parse(uriString);
		// A bare authority string is accepted and turned into a content URI.
		if (!"content".equals(uri.getScheme())) {
			uri = new Uri.Builder().scheme("content")
					.authority(uriString)
					.build();
		}
		Account account = null;
		if (extras != null) {
			account = (Account) extras.getParcelable(SYNC_EXTRAS_ACCOUNT);
		}
		if (account == null) {
			throw new IllegalArgumentException("an account is required");
		}
		// Authentication is checked before any sync work begins, and getSchema is called for the
		// authority before onPerformSync runs.
		authenticate(METHOD_SYNC, uri, account);
		getSchema(uri.getAuthority());

		// Reuses a SyncResult passed in the extras when one is present, so the caller sees counts
		// filled in by onPerformSync.
		SyncResult result = (SyncResult) extras
				.getParcelable(SyncProvider.SYNC_EXTRAS_RESULT);
		if (result == null) {
			result = new SyncResult();
		}
		// populate the result directly and return it to the caller.
		onPerformSync(uri.getAuthority(), account, extras, result);
		return result;
	}

	/**
	 * Override with your own {@link SQLiteOpenHelper} and {@link DatabaseErrorHandler}
	 */
	@Override
	protected SQLiteOpenHelper newOpenHelper(Schema schema, Account account, String name) {
		return new OpenHelper(getContext(), name, schema, newDatabaseErrorHandler(account));
	}

	protected SyncTask getSyncTask(String uri) {
		return new SyncTask();
	}

	/**
	 * Performs a sync for an authority and account.
	 * 
	 * @param uri content authority to sync on
	 * @param account account definition to connection to server
	 */
	public synchronized void onPerformSync(String uri, Account account, Bundle extras, SyncResult syncResult) {
		Schema schema = getSchema(uri);
		String name = getDatabaseName(uri, account);
		SQLiteOpenHelper oh = getOpenHelper(schema, account);

		// The extras are read here before the null check below, so a null bundle throws
		// NullPointerException at this line.
		boolean resync = extras.getBoolean(SYNC_EXTRAS_RESYNC, false);
		boolean upload = extras.getBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, false);

		// An authority with no registered factory makes getFactory return null, and this line then
		// throws NullPointerException.
		SyncApi api = getFactory(uri).getSyncApi(getContext(), account);
		try {
			SQLiteDatabase db = oh.getWritableDatabase();
			SyncTask sync = getSyncTask(uri).init(
					getContext(), schema, db, api, syncResult);

			// Upload-only and resync requests skip the token check and upload pending changes
			// first, so local mutations are sent before a resync replaces the database.
			if (!upload && !resync) {
				// we short circuit the sync when the server token is not greater than the device token
				Long serverSyncToken = 0L;

				if (extras != null) {
					serverSyncToken = extras.getLong(SERVER_TOKEN);
				}

				boolean shouldSyncBasedOnToken = false;
				for (SyncTable table : sync.getSyncTables(extras)) {
					String deviceSyncToken = sync.getSyncToken(table);
					// Any one table whose device token is missing, or older than the server token,
					// makes every table sync. A server token of 0, which is also the value when
					// SERVER_TOKEN is absent, always syncs. For example, a server token of 120
					// against a device token of "100" syncs, while 100 against "100"
					// short-circuits. The device token must parse as a long or this throws
					// NumberFormatException.
					if (deviceSyncToken == null || serverSyncToken == 0 || serverSyncToken > Long.parseLong(deviceSyncToken)) {
						shouldSyncBasedOnToken = true;
						break;
					}
				}

				if (shouldSyncBasedOnToken) {
					sync.sync(extras);
				} else {
					Log.d(TAG, String.format("Short circuiting sync. Device sync token > server sync token."));
				}
			} else {
				// We do upload sync if it's a requested upload sync or a resync
				sync.syncUpload();
			}

			// Download into a temporary database and move it over the current one
			if (resync) {
				// A resync downloads into a separate file and renames it over the live one. The
				// temp file is always deleted afterwards, and the rename's boolean result is not
				// checked.
				String tempName = name + ".tmp";
				SQLiteOpenHelper tempOh = newOpenHelper(schema, account, tempName);
				SQLiteDatabase tempDb = tempOh.getWritableDatabase();
				try {
					sync = getSyncTask(uri).init(getContext(), schema, tempDb,
							api, syncResult);
					sync.syncDownload(extras);
					tempDb.close();

					File tempFile = new File(tempName);
					tempFile.renameTo(new File(name));
				} finally {
					// cleanup double open...
					tempOh.close();
					new File(tempName).delete();
				}
				// The live helper is closed so the next open reads the renamed file rather than a
				// handle to the old one.
				oh.close();
			}
		} catch (SQLiteException e) {
			if (Log.isLoggable(TAG, Log.ERROR)) {
				Log.e(TAG, String.format("onPerformSync(%s, %s, ...): ", uri, account), e);
			}
			syncResult.databaseError = true;
		} catch (IOException e) {
			if (Log.isLoggable(TAG, Log.INFO)) {
				Log.i(TAG, String.format("onPerformSync(%s, %s, ...): I/O error: ", uri, account), e);
			}
			syncResult.stats.numIoExceptions++;
		} finally {
			// The sync api is closed on every path, including database and I/O failures, which are
			// recorded in syncResult instead of thrown.
			api.close();
		}
	}

	public void setShouldBlockOnFault(boolean block) {
		mShouldBlockOnFault = block;
	}

	/**
	 * Requests an upload sync for the uri's authority and account
	 */
	protected void requestSync(Uri uri) {
		requestSync(uri.getAuthority(), getAccount(uri), true);
	}

	/**
	 * Requests are manual and expedited so they run promptly. The upload flag is added only when
	 * true.
	 */
	protected void requestSync(String authority, Account account, boolean upload) {
		Bundle extras = new Bundle();
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
		extras.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
		if (upload) {
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, upload);
		}
		ContentResolver.requestSync(account, authority, extras);
	}

	/**
	 * Runs synchronously on the calling thread and blocks on the synchronized onPerformSync.
	 */
	protected SyncResult performSync(String uri, Account account, boolean upload) {
		Bundle extras = new Bundle();
		if (upload) {
			extras.putBoolean(ContentResolver.SYNC_EXTRAS_UPLOAD, upload);
		}
		SyncResult syncResult = new SyncResult();
		onPerformSync(uri, account, extras, syncResult);
		return syncResult;
	}

	/*
	 * Per-table sync token and backfill properties
	 */

	protected static String getSyncToken(SQLiteDatabase db, String fullyQualifiedTable) {
		// Property keys have the form "sync_token.<table>", and backfill keys append a suffix, for
		// example "sync_token.db.orders_backfill_since". A table name must therefore not end in
		// one of these suffixes.
		return Property.get(db, String.format("%s.%s", SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static void setSyncToken(SQLiteDatabase db, String fullyQualifiedTable, String syncToken) {
		Property.set(db, String.format("%s.%s", SYNC_TOKEN_PREFIX, fullyQualifiedTable), syncToken);
	}

	protected static String getBackfillSyncTokenBefore(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + BACKFILL_SYNC_TOKEN_BEFORE_SUFFIX, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static String getBackfillSyncTokenSince(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + BACKFILL_SYNC_TOKEN_SINCE_SUFFIX, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static void setBackfillSyncTokenBefore(SQLiteDatabase db, String fullyQualifiedTable, String syncToken) {
		Property.set(db, String.format("%s.%s" + BACKFILL_SYNC_TOKEN_BEFORE_SUFFIX, SYNC_TOKEN_PREFIX, fullyQualifiedTable), syncToken);
	}

	protected static void setBackfillSyncTokenSince(SQLiteDatabase db, String fullyQualifiedTable, String syncToken) {
		Property.set(db, String.format("%s.%s" + BACKFILL_SYNC_TOKEN_SINCE_SUFFIX, SYNC_TOKEN_PREFIX, fullyQualifiedTable), syncToken);
	}

	protected static String getShouldBackfill(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + SHOULD_BACKFILL, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static void setShouldBackfill(SQLiteDatabase db, String fullyQualifiedTable, String value) {
		Property.set(db, String.format("%s.%s" + SHOULD_BACKFILL, SYNC_TOKEN_PREFIX, fullyQualifiedTable), value);
	}

	protected static String getBackfillRequestAgain(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + BACKFILL_REQUEST_AGAIN, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static void setBackfillRequestAgain(SQLiteDatabase db, String fullyQualifiedTable, String value) {
		Property.set(db, String.format("%s.%s" + BACKFILL_REQUEST_AGAIN, SYNC_TOKEN_PREFIX, fullyQualifiedTable), value);
	}

	protected static String getBackfillFirst(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + BACKFILL_FIRST, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}

	protected static void setBackfillFirst(SQLiteDatabase db, String fullyQualifiedTable, String value) {
		Property.set(db, String.format("%s.%s" + BACKFILL_FIRST, SYNC_TOKEN_PREFIX, fullyQualifiedTable), value);
	}

	protected static void setBackfillErrorTime(SQLiteDatabase db, String fullyQualifiedTable, String time) {
		Property.set(db, String.format("%s.%s" + BACKFILL_ERROR_TIME, SYNC_TOKEN_PREFIX, fullyQualifiedTable), time);
	}

	protected static String getBackfillErrorTime(SQLiteDatabase db, String fullyQualifiedTable) {
		return Property.get(db, String.format("%s.%s" + BACKFILL_ERROR_TIME, SYNC_TOKEN_PREFIX, fullyQualifiedTable), null);
	}
}
