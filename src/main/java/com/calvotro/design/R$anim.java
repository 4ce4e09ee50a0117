/*
 * Holds the integer resource ID of the navigation view's sync-button animation.
 */
package com.calvotro.design;

public final class R$anim {
  public static final int cm_navigation_view_syncing = 0x7f010018;
}
