package com.calvotro.common.appcompat.help;

import android.net.Uri;
import android.os.Build;

/**
 * Help pages differ by device, so the help site is told which device asks.
 */
public class HelpUtils {
  /**
   * Build.MODEL is percent-encoded into the added query parameter, so spaces become %20.
   */
  public static String addDeviceToUrl(String url) {
    return Uri.parse(url).buildUpon().appendQueryParameter("device", Build.MODEL).build().toString();
  }
}
