/*
 * Re-enables app switching by calling the hidden activity manager through reflection, only when
 * the customer-mode feature is supported and the activity is not on a secondary display; failures
 * are logged, not thrown.
 */
package com.calvotro.common2;

import android.annotation.SuppressLint;
import android.app.Activity;

import com.calvotro.common.analytics.ALog;
import com.calvotro.sdk.util.Platform2;

@SuppressLint("PrivateApi")
public class BlockAppSwitches {

  private final Activity activity;

  public BlockAppSwitches(final Activity activity) {
    this.activity = activity;
  }

  /**
   * This will enable switching between all apps.
   */
  public void resumeAppSwitches() {
    if(Platform2.supportsFeature(activity, Platform2.Feature.CUSTOMER_MODE)) {
      if(PlatformUtil.isRunningOnSecondaryDisplay(activity)) return;

      try {
        Object activityManager = getActivityManagerNative();
        if (activityManager != null) {
          activityManager.getClass().getMethod("resumeAppSwitches").invoke(activityManager);
        }
      }
      catch(Exception e) {
        ALog.i(this, "Failed to resume app switches: %s", e);
      }
    }
  }

  private Object getActivityManagerNative() {
    try {
      Class<?> activityManagerClass = activity.getClassLoader().loadClass("android.app.ActivityManagerNative");
      // getDefault is static, so the receiver given to invoke is ignored; on any failure this
      // returns null, which the caller skips.
      return activityManagerClass.getMethod("getDefault").invoke(activityManagerClass);
    }
    catch(Exception e) {
      ALog.i(this, "Failed to get activity manager service: %s", e);
      return null;
    }
  }
}
