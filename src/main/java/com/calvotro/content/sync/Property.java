/*
 * Stores string settings as key/value rows in the property table. Values are read one key at a
 * time and written with SQLite's replace, which overwrites a row whose constraints conflict with
 * the new one.
 */
package com.calvotro.content.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.BaseColumns;

import com.calvotro.content.View;

public final class Property implements BaseColumns {

  public static final String CONTENT_DIRECTORY = "_nsync_property";

  public static final String KEY = "key";
  public static final String VALUE = "value";
  public static final View VIEW = SyncProvider.BASE_SCHEMA.getView(CONTENT_DIRECTORY);

  public static final String[] VALUE_PROJECTION = { VALUE };

  private Property() {
  }

  /**
   * Returns def when no row matches and uses only the first matching row. The cursor is closed
   * even if reading fails.
   */
  public static String get(SQLiteDatabase db, String key, String def) {
    String value = def;
    Cursor c = VIEW.query(db, null, VALUE_PROJECTION, KEY + "=?", new String[]{key}, null, null);
    try {
      if (c.moveToNext()) {
        value = c.getString(0);
      }
    } finally {
      c.close();
    }
    return value;
  }

  public static void set(SQLiteDatabase db, String key, String value) {
    ContentValues values = new ContentValues();
    values.put(KEY, key);
    values.put(VALUE, value);
    db.replaceOrThrow(CONTENT_DIRECTORY, _ID, values);
  }
}
