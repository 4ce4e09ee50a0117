// Stands in for the platform installer program's provider (authority com.calvotro.service.installer).
package com.calvotro.service.installer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.ResultReceiver;

import com.android.internal.os.IResultReceiver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * call("installPackage", null, {name: apk path, package_name, callback}) installs the archive into
 * the device's package manager and tells the callback: code 1 (started), then code 2 with
 * "return_code" 1 on success or a PackageManager INSTALL_FAILED_* code (the archive unreadable or of
 * another package, or made for a newer SDK). Robolectric's package manager is the device's package
 * store here; it takes a package through its shadow, reached by reflection (stubs/ can't name it).
 * call("deletePackage", null, {name: package, callback}) removes an installed package the same way
 * and tells the callback: code 1 (started), then code 2 with "return_code" 1 (DELETE_SUCCEEDED) or
 * -1 (DELETE_FAILED_INTERNAL_ERROR, the package is not installed).
 */
public class InstallerProvider extends ContentProvider {
  public static final String AUTHORITY = "com.calvotro.service.installer";

  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Bundle call(String method, String arg, Bundle extras) {
    boolean install = "installPackage".equals(method);
    if (!install && !"deletePackage".equals(method)) {
      return null;
    }
    String path = extras.getString("name");
    String packageName = install ? extras.getString("package_name") : path;
    ResultReceiver callback = extras.getParcelable("callback");
    Bundle started = new Bundle();
    started.putString("package_name", packageName);
    send(callback, 1, started);
    Bundle done = new Bundle();
    done.putString("package_name", packageName);
    done.putInt("return_code", install ? install(path, packageName) : delete(packageName));
    send(callback, 2, done);
    return Bundle.EMPTY;
  }

  /**
   * Calls the receiver through its binder, as the installer's process does (Robolectric's
   * ResultReceiver.send would only call the copy that came in the extras).
   */
  private static void send(ResultReceiver callback, int resultCode, Bundle resultData) {
    Parcel parcel = Parcel.obtain();
    try {
      callback.writeToParcel(parcel, 0);
      parcel.setDataPosition(0);
      IResultReceiver.Stub.asInterface(parcel.readStrongBinder()).send(resultCode, resultData);
    } catch (RemoteException e) {
      // The caller is gone.
    } finally {
      parcel.recycle();
    }
  }

  private int delete(String packageName) {
    try {
      getContext().getPackageManager().getPackageInfo(packageName, 0);
      Object packageStore = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class)
          .invoke(null, getContext().getPackageManager());
      packageStore.getClass().getMethod("deletePackage", String.class).invoke(packageStore, packageName);
      return 1;
    } catch (Exception e) {
      return -1; // DELETE_FAILED_INTERNAL_ERROR
    }
  }

  private int install(String path, String packageName) {
    PackageManager pm = getContext().getPackageManager();
    PackageInfo info = pm.getPackageArchiveInfo(path, 0);
    if (info == null || !info.packageName.equals(packageName)) {
      return -2; // INSTALL_FAILED_INVALID_APK
    }
    if (info.applicationInfo.minSdkVersion > Build.VERSION.SDK_INT) {
      return -12; // INSTALL_FAILED_OLDER_SDK
    }
    try {
      File installed = new File(getContext().getDir("installed-apps", 0), packageName + ".apk");
      Files.copy(new File(path).toPath(), installed.toPath(), StandardCopyOption.REPLACE_EXISTING);
      info.applicationInfo.sourceDir = installed.getPath();
      info.applicationInfo.publicSourceDir = installed.getPath();
      info.lastUpdateTime = System.currentTimeMillis();
      Object packageStore = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, pm);
      packageStore.getClass().getMethod("installPackage", PackageInfo.class).invoke(packageStore, info);
      return 1;
    } catch (Exception e) {
      return -110; // INSTALL_FAILED_INTERNAL_ERROR
    }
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
