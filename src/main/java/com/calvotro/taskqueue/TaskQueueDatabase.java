/*
 * Stores one queue's tasks in a SQLite file named after the queue, with a single tasks table, and
 * offers query, insert, update, count and trim over it. The schema version is 4. Fresh databases
 * get the post_file column through the same upgrade step that older ones use, and downgrades are
 * refused. createInState builds the parameterised state filter that getCount and trim share.
 */
package com.calvotro.taskqueue;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.util.Log;
import android.util.Pair;

import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TaskQueueDatabase extends SQLiteOpenHelper {
  private final Context context;
  private final String queue;

  TaskQueueDatabase(Context context, String queue) {
    // The file name is the queue plus ".db", so each queue has its own database; 4 is the schema
    // version that onUpgrade compares against.
    super(context, queue + ".db", null, 4);
    this.context = context;
    this.queue = queue;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    String createTableSql = "CREATE TABLE IF NOT EXISTS tasks (_id INTEGER PRIMARY KEY AUTOINCREMENT,uri TEXT NOT NULL,method TEXT NOT NULL,employee_id TEXT,post_data TEXT,state TEXT DEFAULT 'PENDING',updated TIMESTAMP DEFAULT CURRENT_TIMESTAMP,tries INTEGER DEFAULT 0,encrypted INTEGER DEFAULT 0);";
    db.execSQL(createTableSql);
    // The CREATE statement lacks post_file; running the upgrade from -1 adds it, so new and
    // upgraded schemas end up the same.
    onUpgrade(db, -1, 4);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    if (oldVersion < 4) {
      // upgrade to version four adds column 'post_file'
      String addColumnSql = String.format(Locale.US, "ALTER TABLE %s ADD COLUMN %s TEXT",
          "tasks", "post_file");
      db.execSQL(addColumnSql);
    }
  }

  @Override
  public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    // Throws whenever the stored version is newer than 4, so the file is never opened with a
    // schema this code does not know.
    throw new IllegalStateException(String.format(Locale.US, "Downgrade not allowed (old version: %d, new version: %d", oldVersion, newVersion));
  }
  
  /**
   * Identity map of the table's columns, handed to SQLiteQueryBuilder in query to map each
   * requested column name to the column used in SQL.
   */
  private static final Map<String, String> PROJECTION = Collections.unmodifiableMap(new HashMap<String, String>() {
    {
      put("_id", "_id");
      put("uri", "uri");
      put("method", "method");
      put("employee_id", "employee_id");
      put("post_data", "post_data");
      put("post_file", "post_file");
      put("state", "state");
      put("updated", "updated");
      put("tries", "tries");
      put("encrypted", "encrypted");
    }
  });
  
  public Cursor query(String[] projection, String selection, String[] selectionArgs, String orderBy) {
    SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
    qb.setTables("tasks");
    qb.setProjectionMap(PROJECTION);
    return qb.query(getReadableDatabase(), projection, selection, selectionArgs, null, null, orderBy);
  }
  
  /**
   * insertOrThrow raises on failure instead of returning -1. The transaction commits only if it
   * returns, and endTransaction in finally rolls back otherwise.
   */
  public long insert(ContentValues values) {
    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    try {
      long id = db.insertOrThrow("tasks", null, values);
      db.setTransactionSuccessful();
      return id;
    } finally {
      db.endTransaction();
    }
  }
  
  public int update(ContentValues values, String where, String[] whereArgs) {
    SQLiteDatabase db = getWritableDatabase();
    db.beginTransaction();
    try {
      int count = db.update("tasks", values, where, whereArgs);
      db.setTransactionSuccessful();
      return count;
    } finally {
      db.endTransaction();
    }
  }
  
  /**
   * Counts rows whose state is one of states, and returns 0 if the query yields no row.
   */
  public int getCount(TaskState ... states) {
    Cursor c = null;
    try {
      Pair<String,String[]> where = createInState(states);
      c = query(new String[] { "count(*) AS count" }, where.first, where.second, null);
      if (c != null && c.moveToNext()) {
        return c.getInt(0);
      }
    } finally {
      if (c != null) c.close();
    }
    return 0;
  }
  
  /**
   * Keeps the maxRecords processed-state rows with the highest _id and deletes the older ones.
   * LIMIT -1 means no limit, so the OFFSET alone picks the rows to delete; for example, 10
   * processed rows with maxRecords 3 delete 7. Rows in other states are untouched. Returns false
   * after logging any error.
   */
  public boolean trim(int maxRecords) {
    SQLiteDatabase db = getWritableDatabase();
    try {
      Pair<String,String[]> where = createInState(TaskState.PROCESSED_STATES);
      String sql = String.format(Locale.US, "DELETE FROM %s WHERE %s IN (SELECT %s FROM %s WHERE %s ORDER BY %s DESC LIMIT -1 OFFSET %s)",
          "tasks", "_id", "_id",
          "tasks", where.first, "_id", maxRecords);
      db.execSQL(sql, where.second);
    } catch (Exception e) {
      Log.e("taskqueue", "error trimming database", e);
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return String.format(Locale.US, "%s{queue=%s}", TaskQueueDatabase.class.getSimpleName(), this.queue);
  }

  String getQueueName() {
    return queue;
  }

  static Pair<String,String[]> createInState(TaskState ... states) {
    // With no states, the result is an empty selection with no arguments.
    if (states.length < 1) {
      return new Pair<String, String[]>("", new String[] {});
    }
    // The capacity is the exact length of the placeholder list: three states give "?,?,?", which
    // is 5 chars, or 3*2-1.
    StringBuilder whereSb = new StringBuilder(states.length * 2 - 1);
    String[] whereArgs = new String[states.length];
    whereSb.append("?");
    whereArgs[0] = states[0].name();
    for (int i = 1; i < states.length; ++i) {
      whereSb.append(",?");
      whereArgs[i] = states[i].name();
    }
    String where = "state IN (" + whereSb.toString() + ")";
    return new Pair<String,String[]>(where, whereArgs);
  }
}
