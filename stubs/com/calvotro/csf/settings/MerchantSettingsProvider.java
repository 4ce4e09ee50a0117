// Stands in for the settings program's provider (authority com.calvotro.csf.settings) of merchant settings.
package com.calvotro.csf.settings;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Name/value merchant settings: call("GET_merchant", name) answers {"value"}, call("PUT_merchant",
 * name, {"value"}) stores one (a null value removes it), and query(... "name=?" ...) gives a
 * "value" column. The settings live as long as the process, like another program's store.
 */
public class MerchantSettingsProvider extends ContentProvider {
  public static final String AUTHORITY = "com.calvotro.csf.settings";

  private static final Map<String, String> SETTINGS = new ConcurrentHashMap<>();

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Bundle call(String method, String name, Bundle extras) {
    if ("GET_merchant".equals(method)) {
      Bundle result = new Bundle();
      result.putString("value", SETTINGS.get(name));
      return result;
    } else if ("PUT_merchant".equals(method)) {
      String value = extras != null ? extras.getString("value") : null;
      if (value == null) {
        SETTINGS.remove(name);
      } else {
        SETTINGS.put(name, value);
      }
      return Bundle.EMPTY;
    }
    return null;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
    String value = selectionArgs != null && selectionArgs.length > 0 ? SETTINGS.get(selectionArgs[0]) : null;
    if (value != null) {
      cursor.addRow(new Object[] {value});
    }
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("use call(\"PUT_merchant\")");
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("use call(\"PUT_merchant\")");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("use call(\"PUT_merchant\")");
  }
}
