/*
 * Holds integer resource IDs for the toolbar logo's maximum height and right padding.
 */
package com.calvotro.design;

public final class R$dimen {
  public static final int cm_toolbar_app_icon_padding = 0x7f070086;

  public static final int cm_toolbar_app_icon_size = 0x7f070087;
}
