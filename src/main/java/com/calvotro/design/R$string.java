/*
 * Holds the integer ID of the format string used for the version label.
 */
package com.calvotro.design;

public final class R$string {
  public static final int nav_app_version = 0x7f1101d7;
}
