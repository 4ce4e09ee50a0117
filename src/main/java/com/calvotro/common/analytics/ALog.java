/*
 * Static facade that forwards every logging and expected-exception call to one shared IALog. That
 * IALog is created lazily as an ALogImpl unless setInstance or the deprecated init has installed
 * another. Callers pass a logging object plus a format string and arguments, and the shared
 * instance derives the tag and the location. The class also renders Intents and Bundles as
 * readable text, which ALogImpl uses to expand Intent arguments before formatting.
 */
package com.calvotro.common.analytics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class ALog {
  private static IALog instance;

  /**
   * Synchronized together with setInstance, so the lazy default is created at most once and a
   * replacement is seen by every later call.
   */
  public static synchronized IALog instance() {
    if (instance == null) {
      instance = new ALogImpl();
    }
    return instance;
  }

  public static synchronized void setInstance(IALog inst) {
    instance = inst;
  }

  @Deprecated
  public static boolean isExpectedIoException(Throwable t) {
    return instance().isExpectedIoException(t);
  }

  public static boolean isExpectedException(Throwable t) {
    return instance().isExpectedException(t);
  }

  /**
   * Returns early when the reflectively loaded subclass is already installed or no Context is
   * given. Otherwise it builds that subclass through its Context constructor; on any exception it
   * keeps the current instance and logs a warning. The deprecation warning follows the attempt
   * either way.
   */
  @Deprecated
  public static void init(Context ctx) {
    // CloverALogImpl is loaded by name via reflection
    if ( instance != null && "com.calvotro.common.analytics.CloverALogImpl".equals(instance.getClass().getName()) ) {
      return;
    }
    if (ctx == null) {
      return;
    }
    try {
      Class<?> c = Class.forName("com.calvotro.common.analytics.CloverALogImpl");
      setInstance((IALog) c.getConstructor(Context.class).newInstance(ctx));
    } catch (Exception e) {
      Log.w(ALog.class.getSimpleName(), "Failed to instantiate class: com.calvotro.common.analytics.CloverALogImpl, using default instance", e);
    }
    Log.w(ALog.class.getSimpleName(), "The init method is deprecated");
  }

  public static void v(Object obj, String msg, Object ... args) {
    instance().v(obj, msg, args);
  }

  public static void d(Object obj, Throwable t, String msg, Object ... args) {
    instance().d(obj, t, msg, args);
  }

  public static void d(Object obj, String msg, Object ... args) {
    instance().d(obj, msg, args);
  }

  public static void i(Object obj, Throwable t, String msg, Object ... args) {
    instance().i(obj, t, msg, args);
  }

  public static void i(Object obj, String msg, Object ... args) {
    instance().i(obj, msg, args);
  }

  public static void w(Object obj, Throwable t, String msg, Object ... args) {
    instance().w(obj, t, msg, args);
  }

  public static void w(Object obj, String msg, Object ... args) {
    instance().w(obj, msg, args);
  }

  public static void e(Object obj, Throwable t, String msg, Object ... args) {
    instance().e(obj, t, msg, args);
  }

  public static void e(Object obj, String msg, Object ... args) {
    instance().e(obj, msg, args);
  }

  /**
   * Returns null for a null Intent; otherwise appends the expanded extras, e.g. an Intent with
   * extra id=5 gives its usual toString followed by " Bundle[id=5]".
   */
  public static String intentToString(Intent intent) {
    if (intent == null) {
      return null;
    }

    return intent.toString() + " " + bundleToString(intent.getExtras());
  }

  /**
   * Builds "Bundle[key=value, ...]" in keySet order, or "Bundle[null]" for null. Primitive,
   * String, CharSequence and Parcelable arrays print element by element, nested Bundles
   * recursively, and anything else by its toString. For example a->int[]{1,2} and b->"x" give
   * "Bundle[a=[1, 2], b=x]".
   */
  public static String bundleToString(Bundle bundle) {
    StringBuilder sb = new StringBuilder();
    sb.append("Bundle[");
    if (bundle == null) {
      sb.append("null");
    } else {
      try {
        boolean first = true;
        for (String key : bundle.keySet()) {
          if (!first) {
            sb.append(", ");
          }
          sb.append(key).append('=');
          Object value = bundle.get(key);
          if (value instanceof int[]) {
            sb.append(Arrays.toString((int[]) value));
          } else if (value instanceof byte[]) {
            sb.append(Arrays.toString((byte[]) value));
          } else if (value instanceof boolean[]) {
            sb.append(Arrays.toString((boolean[]) value));
          } else if (value instanceof short[]) {
            sb.append(Arrays.toString((short[]) value));
          } else if (value instanceof long[]) {
            sb.append(Arrays.toString((long[]) value));
          } else if (value instanceof float[]) {
            sb.append(Arrays.toString((float[]) value));
          } else if (value instanceof double[]) {
            sb.append(Arrays.toString((double[]) value));
          } else if (value instanceof String[]) {
            sb.append(Arrays.toString((String[]) value));
          } else if (value instanceof CharSequence[]) {
            sb.append(Arrays.toString((CharSequence[]) value));
          } else if (value instanceof Parcelable[]) {
            sb.append(Arrays.toString((Parcelable[]) value));
          } else if (value instanceof Bundle) {
            sb.append(bundleToString((Bundle) value));
          } else {
            sb.append(value);
          }
          first = false;
        }
      } catch (Exception e) {
        // Reading keys or values can unparcel the extras and throw; any such exception replaces
        // the whole result with this fixed text.
        return "Bundle[could not unparcel extras]";
      }
    }
    sb.append("]");
    return sb.toString();
  }
}
