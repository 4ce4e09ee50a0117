package com.calvotro.config;

import android.os.Build;

/**
 * Platform2Internal contains build specific settings
 *
 * Usage:
 *
 * if(Platform2Internal.isClover("mx399")) {
 *    do something...
 * }
 */
public final class Platform2Internal {

  /**
   * Computed once when the class loads, from the build's manufacturer string.
   */
  public static final boolean IS_CLOVER = "Clover".equals(Build.MANUFACTURER);

  /**
   * isClover returns whether or not the build is for a clover device given its codename
   *
   * @param model device codename
   * @return true if codename is equal to device for model
   */
  public static boolean isClover(String model) {
    // Compares against the device codename, not the model name.
    return Build.DEVICE.equals(model);
  }

  /**
   * Checks if the current device is a clover station.
   * It provides short-cut to isClover("cardhu") check.
   *
   * @return true if the current device is a clover station, false otherwise.
   * @deprecated To be replaced with {@link #isClover(String)}.
   */
  @Deprecated
  public static boolean isCloverStation() {
    return isClover("cardhu");
  }
}
