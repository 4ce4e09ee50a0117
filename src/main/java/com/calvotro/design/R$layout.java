/*
 * Holds integer resource IDs for a navigation list row and the default container layout.
 */
package com.calvotro.design;

public final class R$layout {
  public static final int cm_navigation_menu_item = 0x7f0d0038;

  public static final int cm_navigation_view_layout = 0x7f0d0039;
}
