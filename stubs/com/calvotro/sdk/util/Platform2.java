// Stands in for the platform SDK: platform features as the device's PackageManager declares them.
package com.calvotro.sdk.util;

import android.content.Context;

public class Platform2 {
  /** The system feature a device declares for each platform feature: "com.calvotro.feature.customer_mode", ... */
  public static final String FEATURE_PREFIX = "com.calvotro.feature.";

  public enum Feature { CUSTOMER_MODE, SECURE_TOUCH }

  public static boolean isClover() {
    return Platform.isClover();
  }

  public static boolean supportsFeature(Context context, Feature feature) {
    return context.getPackageManager().hasSystemFeature(FEATURE_PREFIX + feature.name().toLowerCase(java.util.Locale.ROOT));
  }
}
