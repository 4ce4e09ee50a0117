// Stands in for the Google Analytics v3 Android SDK (libGoogleAnalyticsServices), which Maven Central doesn't serve.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * The tracker of the app: logs each hit it is sent instead of sending it to Google Analytics.
 */
public class EasyTracker {
  private static final String TAG = "EasyTracker";
  private static EasyTracker instance;

  private EasyTracker() { }

  public static synchronized EasyTracker getInstance(Context context) {
    if (instance == null) {
      instance = new EasyTracker();
    }
    return instance;
  }

  public void activityStart(Activity activity) {
    Log.d(TAG, "start " + activity.getClass().getName());
  }

  public void activityStop(Activity activity) {
    Log.d(TAG, "stop " + activity.getClass().getName());
  }

  public void send(Map<String, String> params) {
    Log.d(TAG, "hit " + params);
  }
}
