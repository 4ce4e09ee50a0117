// Stands in for the device's merchants program (provider com.calvotro.merchants): answers which employees an app lets in.
package com.calvotro.merchants;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MerchantsProvider extends ContentProvider {
  /** The employee signed in on the device. */
  public String activeEmployeeId;
  /** By package: the ids of the employees whose roles may use that app. */
  public final Map<String, Set<String>> allowedEmployees = new HashMap<>();

  public void allow(String packageName, String employeeId) {
    if (!allowedEmployees.containsKey(packageName)) {
      allowedEmployees.put(packageName, new HashSet<String>());
    }
    allowedEmployees.get(packageName).add(employeeId);
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    if (!"isPermissionAllowed".equals(method)) {
      return null;
    }
    String employeeId = extras.getString("employeeId");
    if (employeeId == null) {
      employeeId = activeEmployeeId;
    }
    Set<String> allowed = allowedEmployees.get(extras.getString("package"));
    Bundle result = new Bundle();
    result.putBoolean("allowed", allowed != null && allowed.contains(employeeId));
    return result;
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
