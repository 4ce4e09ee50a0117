/*
 * Application base class that sets up logging, crash reporting, a combos helper and two broadcast
 * receivers in onCreate, then unregisters the receivers and reporting in onTerminate. It stores
 * itself in a static context so that static helpers can reach the combos helper and the active
 * merchant. The receivers react to stop and engine-install broadcasts by destroying or fetching
 * the inherited merchant manager. The analytics and secure flags are computed once and cached in
 * nullable Boolean fields.
 */
package com.calvotro.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.calvotro.common.analytics.ALog;
import com.calvotro.common.util.CombosHelper;
import com.calvotro.common.util.SystemProperties;
import com.calvotro.common2.LogConfig;
import com.calvotro.common2.crash.Reporter;
import com.calvotro.sdk.Merchant;
import com.calvotro.sdk.MerchantApplication;
import com.calvotro.sdk.api.CustomDiscount;

import java.util.ArrayList;

@Deprecated
public class CommonApplication extends MerchantApplication {
  private static final String TAG = "CommonApplication";
  @Deprecated
  public static Context appContext;
  private Boolean analytics = null;
  private Boolean systemSecure = null;
  private CombosHelper mCombosHelper;

  /**
   * On a stop-all broadcast, destroys the merchant manager and clears the cached merchant; it does
   * nothing if no manager exists.
   */
  private final BroadcastReceiver mStopBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      ALog.i(CommonApplication.this, "StopBroadcastReceiver");
      if (mMerchantManager != null) {
        mMerchantManager.destroy();
        mMerchant = null;
      }
    }
  };

  private final BroadcastReceiver mEngineInstalledBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      ALog.i(CommonApplication.this, "EngineInstalledBroadcastReceiver");
      // Called only for its side effect; the returned manager is not kept here.
      getMerchantManager();
    }
  };

  @Override
  public void onCreate() {
    super.onCreate();
    // Logging config and ALog are initialized before any ALog call below.
    LogConfig.init(this);
    ALog.init(this);
    registerReceiver(mStopBroadcastReceiver, new IntentFilter("com.calvotro.intent.action.STOP_ALL"));
    registerReceiver(mEngineInstalledBroadcastReceiver, new IntentFilter(
        "com.calvotro.intent.action.ENGINE_INSTALL_COMPLETE"));
    Reporter.getInstance(this).register();
    appContext = this;
    // Built with this context, which its category lookups query through, and no combos yet.
    mCombosHelper = new CombosHelper(this);
    mCombosHelper.updateCombos(new ArrayList<>());
    ALog.i(this, "debug enabled = %s", false);
  }

  @Override
  public void onTerminate() {
    // Receivers are unregistered in the reverse order of their registration.
    unregisterReceiver(mEngineInstalledBroadcastReceiver);
    unregisterReceiver(mStopBroadcastReceiver);
    Reporter.getInstance(getApplicationContext()).unregister();
    super.onTerminate();
  }

  public static CombosHelper getCombosHelper() {
    // Returns null before onCreate has set appContext, or when appContext holds another context
    // type.
    if (appContext == null || !(appContext instanceof CommonApplication)) {
      return null;
    }
    return ((CommonApplication) appContext).mCombosHelper;
  }

  @Deprecated
  public static Merchant getActiveMerchant() {
    return getMerchant(appContext);
  }

  @Deprecated
  public static CustomDiscount getCustomDiscount(String defaultCustomDiscountId) {
    return null;
  }

  public boolean isSystemSecure() {
    // Null means the property has not been read yet; it is read once, and only "1" gives true, so
    // any other value or the "0" default gives false.
    if (systemSecure == null) {
      systemSecure = "1".equals(SystemProperties.get(this, "ro.secure", "0"));
    }
    return systemSecure;
  }

  public boolean isAnalytics() {
    if (analytics == null) {
      // Defaults to true; only a non-null Boolean "analytics" meta-data entry overrides it, and a
      // NameNotFoundException keeps the default.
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
