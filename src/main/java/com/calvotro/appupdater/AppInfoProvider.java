/*
 * Serves one SQLite table of app records through a content provider that understands two URI
 * shapes: the whole table, and one row by its numeric id. Query, insert, bulkInsert, update and
 * delete each check the caller first and throw SecurityException before any database work. The
 * database helper is created lazily and then shared by all calls, and it owns the schema and its
 * upgrade. Inserts are keyed on package, so a repeated sync refreshes an existing row instead of
 * adding a second one.
 */
package com.calvotro.appupdater;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.calvotro.SignatureValidator;
import com.calvotro.common.analytics.ALog;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AppInfoProvider extends ContentProvider {
  /**
   * Code 1 is the apps table and code 2 is a single row whose last path segment is a number; any
   * other URI matches as NO_MATCH.
   */
  private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

  static {
    sUriMatcher.addURI("com.calvotro.appupdater.apps", "apps", 1);
    sUriMatcher.addURI("com.calvotro.appupdater.apps", "apps/#", 2);
  }
  /**
   * Identity projection map covering each table column. SQLiteQueryBuilder rejects a requested
   * projection column that isn't a key here, so a new column must be added both here and in the
   * schema.
   */
  private static final Map<String, String> sAppInfoProjectionMap;
  static {
    final Map<String, String> map = new HashMap<String, String>();
    map.put("_id", "_id");
    map.put("uuid", "uuid");
    map.put("name", "name");
    map.put("package", "package");
    map.put("date", "date");
    map.put("version_code", "version_code");
    map.put("version_name", "version_name");
    map.put("apk_url", "apk_url");
    map.put("hash", "hash");
    map.put("details_url", "details_url");
    map.put("current_version_code", "current_version_code");
    map.put("download_manager_id", "download_manager_id");
    map.put("download_complete", "download_complete");
    map.put("local_file_path", "local_file_path");
    map.put("deleted", "deleted");
    map.put("launchable", "launchable");
    map.put("sort_order", "sort_order");
    map.put("system_app", "system_app");
    map.put("developer_id", "developer_id");
    map.put("support_phone", "support_phone");
    map.put("support_email", "support_email");
    map.put("support_url", "support_url");
    map.put("isv_blacklisted", "isv_blacklisted");
    sAppInfoProjectionMap = Collections.unmodifiableMap(map);
  }

  /**
   * Owns the apps schema at version 2: onCreate builds the full current table, while onUpgrade
   * only brings older database files forward.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context, String dbName) {
      super(context, dbName, null, 2);
    }

    public void onCreate(SQLiteDatabase db) {
      // package is UNIQUE and NOT NULL, which is what lets the writers below find an existing row
      // by its package.
      String cmd = "CREATE TABLE IF NOT EXISTS apps (" +
          "_id INTEGER PRIMARY KEY AUTOINCREMENT," +
          "uuid TEXT," +
          "name TEXT NOT NULL," +
          "package TEXT NOT NULL UNIQUE," +
          "date TEXT NOT NULL," +
          "version_code INT NOT NULL," +
          "version_name TEXT NOT NULL," +
          "apk_url TEXT NOT NULL," +
          "hash TEXT NOT NULL," +
          "details_url TEXT," +
          "current_version_code INT NOT NULL DEFAULT 0," +
          "download_manager_id INT DEFAULT NULL," +
          "download_complete INT DEFAULT 0," +
          "local_file_path TEXT DEFAULT NULL," +
          "deleted BOOLEAN NOT NULL DEFAULT 0," +
          "launchable BOOLEAN NOT NULL DEFAULT 1," +
          "sort_order INT DEFAULT 0," +
          "system_app INT DEFAULT 0," +
          "developer_id TEXT," +
          "support_phone TEXT," +
          "support_email TEXT," +
          "support_url TEXT," +
          "isv_blacklisted BOOLEAN NOT NULL DEFAULT 0" +
          ");";
      db.execSQL(cmd);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      ALog.i(this, "Upgrading database from version %s to %s", oldVersion, newVersion);
      // A version 1 table lacks isv_blacklisted; if the ALTER fails, the error is logged and
      // swallowed so the database still opens at version 2.
      if (oldVersion < 2) {
        try {
          db.execSQL("ALTER TABLE apps ADD COLUMN isv_blacklisted"
              + " INTEGER DEFAULT 0");
        } catch (SQLiteException ex) {
          ALog.w(this, ex, "Upgrades failed from %s to %s, continuing...", oldVersion, newVersion);
        }
      }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Logs with a fresh stack trace and leaves the schema unchanged. Overriding this replaces
      // the default SQLiteOpenHelper behavior, which throws on a downgrade.
      ALog.e(this, new RuntimeException().fillInStackTrace(),
          "Downgrade not supported (from %d to %d), but pretending it is to avoid crash here, this shouldn't really happen", oldVersion, newVersion);
    }
  }

  private DatabaseHelper mDbHelper = null;

  /**
   * Runs under the provider's lock so that concurrent binder threads share one helper; the file
   * itself is opened later, by getWritableDatabase.
   */
  private synchronized DatabaseHelper getDbHelper(Uri uri) {
    if (mDbHelper == null) {
      final String dbName = "appinfo.db";
      mDbHelper = new DatabaseHelper(getContext(), dbName);
    }
    return mDbHelper;
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    DatabaseHelper dbHelper;

    checkCallerClover(getContext());

    final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    final String clause = selection;

    if ((dbHelper = getDbHelper(uri)) == null) {
      return null;
    }
    switch (sUriMatcher.match(uri)) {
    case 1:
      qb.setTables("apps");
      qb.setProjectionMap(sAppInfoProjectionMap);
      break;
    case 2:
      qb.setTables("apps");
      qb.setProjectionMap(sAppInfoProjectionMap);
      long id = ContentUris.parseId(uri);
      if (id >= 0) {
        // The builder ANDs this id test with any caller selection. For example, apps/7 with
        // selection "deleted=0" reads only the rows where _id=7 and deleted=0.
        qb.appendWhere("_id=" + id);
      }
      break;
    default:
      throw new IllegalArgumentException("Unknown Uri " + uri);
    }
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    final Cursor c = qb.query(db, projection, clause, selectionArgs, null, null, sortOrder);
    // Registering the request URI lets notifyChange calls from the write methods prompt holders of
    // this cursor to re-query.
    c.setNotificationUri(getContext().getContentResolver(), uri);

    return c;
  }

  @Override
  public int bulkInsert(Uri uri, ContentValues[] values) {
    checkCallerClover(getContext());

    DatabaseHelper dbHelper;

    if ((dbHelper = getDbHelper(uri)) == null) {
      return 0;
    }
    long id = 0;
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    switch (sUriMatcher.match(uri)) {
    case 1:
      db.beginTransaction();
      try {
        for (int i = 0; i < values.length; i++) {
          ContentValues initialValues = values[i];
          if (initialValues != null) {
            // update the row of an already known package, insert otherwise
            String aPackage = initialValues.getAsString("package");
            if (!TextUtils.isEmpty(aPackage)) {
              // Each entry is an upsert keyed on package: update returns the number of rows it
              // changed, and a new row is inserted only when that number is 0. Null entries are
              // skipped, and updateApps relies on this for the unused tail of its array.
              id = db.update("apps", initialValues, "package=?", new String[] { aPackage });
            }
            if (id == 0) {
              // insert returns -1 on a constraint failure instead of throwing, so one bad row
              // doesn't abort the batch.
              id = db.insert("apps", null, initialValues);
            }
          }
        }
        // The rows commit together; an exception before this point leaves the transaction
        // unmarked, and endTransaction then rolls everything back.
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      // A single notification on the table URI covers the whole batch, and the returned count is
      // the array length with null entries included.
      getContext().getContentResolver().notifyChange(AppInfoContract.AppInfo.CONTENT_URI, null, false);
      return values.length;
    case 2:
      throw new IllegalArgumentException("Invalid Uri for insert: " + uri);
    default:
      throw new IllegalArgumentException("Unknown Uri " + uri);
    }
  }

  @Override
  public Uri insert(Uri uri, ContentValues initialValues) {
    checkCallerClover(getContext());

    DatabaseHelper dbHelper;

    if ((dbHelper = getDbHelper(uri)) == null) {
      return null;
    }
    long id = 0;
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    switch (sUriMatcher.match(uri)) {
    case 1:
      db.beginTransaction();
      try {
        String aPackage = initialValues.getAsString("package");
        if (!TextUtils.isEmpty(aPackage)) {
          id = db.update("apps", initialValues, "package=?", new String[] { aPackage });
        }
        if (id == 0) {
          // Unlike insert in bulkInsert, insertOrThrow throws on a constraint failure; that skips
          // setTransactionSuccessful, so the transaction rolls back.
          id = db.insertOrThrow("apps", null, initialValues);
        }
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      if (id > 0) {
        Uri resultUri = ContentUris.withAppendedId(AppInfoContract.AppInfo.CONTENT_URI, id);
        getContext().getContentResolver().notifyChange(resultUri, null, false);
        return resultUri;
      }
      throw new SQLException("Failed to insert row into " + uri);
    case 2:
      throw new IllegalArgumentException("Invalid Uri for insert: " + uri);
    default:
      throw new IllegalArgumentException("Unknown Uri " + uri);
    }
  }

  @Override
  public String getType(Uri uri) {
    switch (sUriMatcher.match(uri)) {
    case 1:
      return "vnd.android.cursor.dir/app";

    case 2:
      return "vnd.android.cursor.item/app";

    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
  }

  @Override
  public int delete(Uri uri, String where, String[] whereArgs) {
    checkCallerClover(getContext());

    DatabaseHelper dbHelper;

    if ((dbHelper = getDbHelper(uri)) == null) {
      return 0;
    }
    int count = 0;

    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    switch (sUriMatcher.match(uri)) {
    case 1:
      db.beginTransaction();
      try {
        // A null where clause deletes every row in the table.
        count = db.delete("apps", where, whereArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      break;
    case 2:
      long itemId = ContentUris.parseId(uri);
      // Limits the caller's clause to one row: apps/5 with where "deleted=1" becomes "_id=5 AND
      // (deleted=1)". The parentheses stop an OR in the caller's clause from escaping the id test,
      // and whereArgs still bind to the caller's placeholders.
      String clause = "_id=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
      db.beginTransaction();
      try {
        count = db.delete("apps", clause, whereArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      break;
    }
    if (count > 0) {
      getContext().getContentResolver().notifyChange(uri, null, false);
    }
    return count;
  }

  @Override
  public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
    checkCallerClover(getContext());

    DatabaseHelper dbHelper;

    if ((dbHelper = getDbHelper(uri)) == null) {
      return 0;
    }
    int count;
    final SQLiteDatabase db = dbHelper.getWritableDatabase();
    switch (sUriMatcher.match(uri)) {
    case 1:
      db.beginTransaction();
      try {
        count = db.update("apps", values, where, whereArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      break;
    case 2:
      long itemId = ContentUris.parseId(uri);
      // Same id scoping as in delete.
      String clause = "_id=" + itemId + (!TextUtils.isEmpty(where) ? " AND (" + where + ")" : "");
      db.beginTransaction();
      try {
        count = db.update("apps", values, clause, whereArgs);
        db.setTransactionSuccessful();
      } finally {
        db.endTransaction();
      }
      break;
    default:
      throw new IllegalArgumentException("Unknown URI " + uri);
    }
    if (count > 0) {
      getContext().getContentResolver().notifyChange(uri, null, false);
    }
    return count;
  }

  /**
   * Throws SecurityException unless SignatureValidator accepts the calling app.
   */
  private static void checkCallerClover(Context context) {
    if (!SignatureValidator.isCallerCloverOrSystem(context)) {
      throw new SecurityException("Access denied");
    }
  }

}
