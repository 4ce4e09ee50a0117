/*
 * Application that initializes logging and registers crash reporting in onCreate, and reads the
 * analytics setting from manifest meta-data once, caching it.
 */
package com.calvotro.common;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common2.LogConfig;
import com.calvotro.common2.crash.Reporter;

public class LoggingApplication extends Application {
  private Boolean analytics = null;

  @Override
  public void onCreate() {
    super.onCreate();
    LogConfig.init(this);
    ALog.init(this);
    Reporter.getInstance(this).register();
  }

  public boolean isAnalytics() {
    if (analytics == null) {
      // Stays true unless the package's "analytics" meta-data holds Boolean false; the lookup runs
      // only on the first call, and a NameNotFoundException keeps true.
      analytics = true;
      try {
        ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
            PackageManager.GET_META_DATA);
        if (info.metaData != null) {
          Boolean g = (Boolean) info.metaData.get("analytics");
          if (g != null) analytics = g;
        }
      } catch (PackageManager.NameNotFoundException e) {
      }
      ALog.i(this, "analytics? %b, for package: %s", analytics, getPackageName());
    }
    return analytics;
  }

}
