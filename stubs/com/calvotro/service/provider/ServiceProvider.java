// Stands in for the device's system service program (provider com.calvotro.service.provider) that Csf calls.
package com.calvotro.service.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public class ServiceProvider extends ContentProvider {
  /** The API version this service answers with. */
  public int apiVersion = 5;
  /** Whether this device's card reader can unlock the screen with an employee card. */
  public boolean swipeUnlockSupported;
  /** How many debug reports were asked for. */
  public int debugReports;

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    Bundle result = new Bundle();
    switch (method) {
      case "getApiVersion":
        result.putInt("version", apiVersion);
        return result;
      case "swipeUnlockSupported":
        result.putBoolean("result", swipeUnlockSupported);
        return result;
      case "sendDebug":
        debugReports++;
        return result;
      default:
        return null;
    }
  }

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    return null;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    return 0;
  }
}
