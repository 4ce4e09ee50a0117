// Stands in for the platform SDK: the device model this runs on, read from Build.MODEL.
package com.calvotro.sdk.util;

import android.os.Build;

/**
 * The platform's device models; any other device (a phone, this host) is OTHER. Stations (C100, C500,
 * C550) stand in landscape, the handheld models (Mobile C200/C201, Mini C300/C301, the C400 family) in
 * portrait.
 */
public enum Platform {
  C100(Family.STATION),
  C200(Family.MOBILE),
  C201(Family.MOBILE),
  C300(Family.MINI),
  C301(Family.MINI),
  C400(Family.GOLDEN_OAK),
  C400U(Family.GOLDEN_OAK),
  C400E(Family.GOLDEN_OAK),
  C401U(Family.GOLDEN_OAK),
  C401E(Family.GOLDEN_OAK),
  C500(Family.STATION),
  C550(Family.STATION),
  OTHER(null);

  private enum Family { STATION, MOBILE, MINI, GOLDEN_OAK }

  public enum Orientation { PORTRAIT, LANDSCAPE }

  public enum Feature { CUSTOMER_MODE }

  private final Family family;

  Platform(Family family) {
    this.family = family;
  }

  public static Platform get() {
    for (Platform platform : values()) {
      if (platform != OTHER && platform.name().equalsIgnoreCase(Build.MODEL)) {
        return platform;
      }
    }
    return OTHER;
  }

  public Orientation getDefaultOrientation() {
    return family == Family.STATION ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
  }

  public static boolean isClover() {
    return get() != OTHER;
  }

  public static boolean isCloverStation() {
    return get().family == Family.STATION;
  }

  public static boolean isCloverMobile() {
    return get().family == Family.MOBILE;
  }

  public static boolean isCloverMini() {
    return get().family == Family.MINI;
  }

  public static boolean isCloverGoldenOak() {
    return get().family == Family.GOLDEN_OAK;
  }

  /** Customer mode: the handheld models, which the merchant hands to the customer. */
  public static boolean supportsFeature(Feature feature) {
    switch (feature) {
      case CUSTOMER_MODE:
        return isCloverMobile() || isCloverMini();
      default:
        return false;
    }
  }
}
