/*
 * Controls a process-wide debug logging flag. init takes the default from the app's
 * BuildConfig.DEBUG, resumes or clears a timed debug session saved in shared preferences, and
 * registers a receiver for app notifications. startDebug stores an end time, sets the flag and
 * schedules a stop; the stop clears both preference keys and restores the default. A
 * "start_debug_app" notification starts such a session, with its length in minutes taken from the
 * JSON payload.
 */
package com.calvotro.common2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.v1.app.AppNotification;
import com.calvotro.sdk.v1.app.AppNotificationReceiver;

import java.lang.reflect.Field;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LogConfig {
  private static final AppNotificationReceiver DEBUG_RECEIVER = new DebugReceiver();

  /**
   * Volatile so that a reset made on the scheduler thread is seen by other threads.
   */
  public static volatile boolean DEBUG;

  public static volatile String APP_PACKAGE_NAME = "";

  /**
   * Value restored when a timed session ends; stays true until init reads BuildConfig.
   */
  private static volatile boolean DEFAULT_DEBUG = true;

  /**
   * A single worker thread runs every scheduled stop.
   */
  private static final ScheduledExecutorService exec = Executors.newScheduledThreadPool(1);

  public static void init(Context context) {
    Context appContext = context.getApplicationContext();
    APP_PACKAGE_NAME = appContext.getPackageName();
    DEFAULT_DEBUG = getDefaultDebug(appContext);
    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
    if (prefs.contains("debug")) {
      // Example: a debug_until 5 minutes ahead gives remaining = 300000 ms, and the stop is
      // scheduled for then; an end time already passed clears both keys at once.
      long remaining = prefs.getLong("debug_until", 0L) - System.currentTimeMillis();
      if (remaining > 0) {
        scheduleStop(appContext, remaining);
      } else {
        removeDebugPref(appContext);
      }
    }
    // Read after the cleanup above, so an expired session falls back to the BuildConfig default.
    DEBUG = isDebugPref(context, DEFAULT_DEBUG);

    DEBUG_RECEIVER.register(context);
  }

  /**
   * get the value of BuildConfig.DEBUG for this package
   */
  private static boolean getDefaultDebug(Context context) {
    String className = context.getPackageName()+".BuildConfig";
    try {
      // Reads the DEBUG field of <package>.BuildConfig by reflection; any exception, such as a
      // missing class, falls through to true.
      Field f = Class.forName(className).getField("DEBUG");
      if (f != null) {
        return f.getBoolean(null);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }

  public static void startDebug(Context context, int minutes) {
    // While debug is already on, no new session starts and the existing timeout is not extended.
    if (DEBUG) return; // already in debug
    final Context appContext = context.getApplicationContext();
    PreferenceManager.getDefaultSharedPreferences(context).edit()
        .putLong("debug_until", System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(minutes)).commit();
    setDebugPref(context, true);
    DEBUG = true;
    ALog.d(LogConfig.class, "starting debug for %sm", minutes);
    scheduleStop(appContext, TimeUnit.MINUTES.toMillis(minutes));
  }

  private static boolean isDebugPref(Context context, boolean isDebug) {
    return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("debug", isDebug);
  }

  private static void setDebugPref(Context context, boolean isDebug) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("debug", isDebug).commit();
  }

  private static void removeDebugPref(Context context) {
    PreferenceManager.getDefaultSharedPreferences(context).edit().remove("debug").remove("debug_until").commit();
  }

  private static void scheduleStop(final Context appContext, long delayMillis) {
    exec.schedule(new Runnable() {
      public void run() {
        ALog.d(LogConfig.class, "stopping debug");
        removeDebugPref(appContext);
        DEBUG = DEFAULT_DEBUG;
      }
    }, delayMillis, TimeUnit.MILLISECONDS);
  }

  public static class DebugReceiver extends AppNotificationReceiver {

    public DebugReceiver() {
      super();
    }

    public void onReceive(Context context, AppNotification intent) {
      ALog.d(this, "received app notification: %s", intent.appEvent);
      try {
        if ("start_debug_app".equals(intent.appEvent)) {
          // Stays at one minute when there is no payload, no "timeout" key or the JSON cannot be
          // parsed.
          int timeout = 1;
          if (!TextUtils.isEmpty(intent.payload)) {
            try {
              JSONObject json = new JSONObject(intent.payload);
              if (json.has("timeout")) {
                timeout = json.getInt("timeout");
              }
            } catch (JSONException e) {
              e.printStackTrace();
            }
          }
          LogConfig.startDebug(context, timeout);
        }
      } catch (Throwable t) {
        ALog.e(this, t, "unhandled error processing app notification");
      }
    }
  }
}
