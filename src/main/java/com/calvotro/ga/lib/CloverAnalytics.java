/*
 * Sends analytics hits to a content provider whose authority comes from a string resource. send
 * fills in a missing tracking ID from the app's "ga_trackingId" resource, lets
 * applyCustomDimensions adjust the hit, then hands the hit, app name and version name in a Bundle
 * to the provider's "send" method. Failures are logged, not thrown.
 */
package com.calvotro.ga.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

/**
 * Google Analytics Helper. Non-static and single instance should be retained as long as necessary.
 */
public class CloverAnalytics {

  public static final String APP_NAME = "app";
  public static final String VERSION_NAME = "version";
  private static final String TAG = CloverAnalytics.class.getSimpleName();
  private final Context context;
  private final Uri uri;

  public static final String METHOD_SEND = "send";
  public static final String EXTRA_HIT = "hit";

  public CloverAnalytics(Context context) {
    this.context = context;
    this.uri = Uri.parse("content://" + context.getString(R.string.ga_authority));
  }

  public void send(Hit hit) {
    try {
      // The looked-up ID is stored in the caller's hit, so that object keeps it for later sends.
      if (hit.trackingId == null) {
        int tidId = context.getResources().getIdentifier("ga_trackingId", "string", context.getPackageName());
        // getIdentifier returns 0 when no such resource exists, and the hit is then dropped.
        if (tidId == 0) {
          Log.w(TAG, "unable to obtain tracking ID, hit ignored");
          return;
        }
        hit.trackingId = context.getString(tidId);
      }

      applyCustomDimensions(hit);
      // place hit, app & version as extras
      Bundle extras = new Bundle();
      extras.setClassLoader(getClass().getClassLoader());
      extras.putParcelable(EXTRA_HIT, hit);

      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
      String appName = context.getResources().getString(R.string.app_name);
      extras.putString(VERSION_NAME, packageInfo.versionName);
      extras.putString(APP_NAME, appName);
      context.getContentResolver().call(uri, METHOD_SEND, null, extras);
    } catch (Exception e) {
      Log.e(TAG, "failed to send hit", e);
    }
  }

  /**
   * Does nothing here; a subclass can override it to change each hit before it is sent.
   */
  public void applyCustomDimensions(Hit hit) {}
}
