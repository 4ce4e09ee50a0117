/*
 * Holds integer IDs of theme attributes that the navigation view resolves to pick its container,
 * header, footer, menu and row highlight color.
 */
package com.calvotro.design;

public final class R$attr {
  public static final int colorControlHighlight = 0x7f0400a5;

  public static final int navigationDrawerFooterLayout = 0x7f0401f7;

  public static final int navigationDrawerHeaderLayout = 0x7f0401f9;

  public static final int navigationDrawerLayout = 0x7f0401fa;

  public static final int navigationDrawerMenu = 0x7f0401fb;
}
