/*
 * Reads typed values from the manifest meta-data of another package: its application, one of its
 * activities, or one of its content providers. Each public getter fetches the raw Bundle value
 * through a private lookup and casts it. Booleans fall back to false and ints to -1 when the
 * package or component is unknown, the key is absent, or the stored value has another type.
 */
package com.calvotro.common2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;

public class MetaData {
  private final Context context;
  private final String targetPackage;

  public MetaData(Context context, String targetPackage) {
    this.context = context;
    this.targetPackage = targetPackage;
  }

  public boolean getApplicationBoolean(String key) {
    try {
      Object metaData = getApplicationValue(key);
      // A ClassCastException, such as an Integer stored under a key read as boolean, lands in the
      // catch and yields false.
      return metaData != null ? (Boolean) metaData : false;
    } catch (ClassCastException ce) {
      return false;
    }
  }

  public int getApplicationInt(String key) {
    try {
      Object metaData = getApplicationValue(key);
      // getApplicationValue yields Boolean false for a missing key or package, so this cast throws
      // and the catch, not the null branch, supplies -1.
      return metaData != null ? (Integer) metaData : -1;
    } catch (ClassCastException ce) {
      return -1;
    }
  }


  public boolean getActivityBoolean(String activityTarget, String key) {
    try {
      Object metaData = getActivityValue(activityTarget, key);
      return metaData != null ? (Boolean) metaData : false;
    } catch (ClassCastException ce) {
      return false;
    }
  }

  public int getActivityInt(String activityTarget, String key) {
    try {
      Object metaData = getActivityValue(activityTarget, key);
      return metaData != null ? (Integer) metaData : -1;
    } catch (ClassCastException ce) {
      return -1;
    }
  }

  public boolean getProviderBoolean(String contentProvider, String key) {
    try {
      Object metaData = getProviderValue(contentProvider, key);
      return metaData != null ? (Boolean) metaData : false;
    } catch (ClassCastException ce) {
      return false;
    }
  }

  public int getProviderInt(String contentProvider, String key) {
    try {
      Object metaData = getProviderValue(contentProvider, key);
      return metaData != null ? (Integer) metaData : -1;
    } catch (ClassCastException ce) {
      return -1;
    }
  }

  private Object getApplicationValue(String key) {
    // Unlike the activity and provider lookups, the fallback here is Boolean false rather than
    // null.
    Object result = false;
    try {
      PackageManager pm = context.getPackageManager();
      ApplicationInfo appInfo = pm.getApplicationInfo(targetPackage, PackageManager.GET_META_DATA);
      if (appInfo.metaData != null) {
        Object tmp = appInfo.metaData.get(key);
        result = tmp != null ? tmp : result;
      }
    } catch (PackageManager.NameNotFoundException nnfe) {
      // unknown package: fall back to the default
    }
    return result;
  }

  private Object getActivityValue(String activityTarget, String key) {
    Object result = null;
    // activityTarget is a class name inside targetPackage; ComponentName pairs the two for the
    // lookup.
    final ComponentName cn = new ComponentName(targetPackage, activityTarget);
    try {
      PackageManager pm = context.getPackageManager();
      ActivityInfo ai = pm.getActivityInfo(cn, PackageManager.GET_META_DATA);
      if (ai.metaData != null) {
        Object tmp = ai.metaData.get(key);
        result = tmp != null ? tmp : result;
      }
    } catch (PackageManager.NameNotFoundException nnfe) {
      // unknown component: fall back to the default
    }
    return result;
  }

  private Object getProviderValue(String contentProvider, String key) {
    Object result = null;
    // The provider is found by its class name inside targetPackage, not by its authority.
    final ComponentName cn = new ComponentName(targetPackage, contentProvider);
    try {
      PackageManager pm = context.getPackageManager();
      ProviderInfo pi = pm.getProviderInfo(cn, PackageManager.GET_META_DATA);
      if (pi.metaData != null) {
        Object tmp = pi.metaData.get(key);
        result = tmp != null ? tmp : result;
      }
    } catch (PackageManager.NameNotFoundException nnfe) {
      // unknown component: fall back to the default
    }
    return result;
  }
}
