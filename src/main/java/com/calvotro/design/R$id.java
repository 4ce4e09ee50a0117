/*
 * Holds integer view and menu item IDs that the navigation view looks up in its inflated layouts
 * and menus, and reports to its listener.
 */
package com.calvotro.design;

public final class R$id {
  public static final int app_icon = 0x7f0a0064;

  public static final int header_app_name = 0x7f0a0139;

  public static final int header_sync_btn = 0x7f0a013a;

  public static final int menu_app_name = 0x7f0a0195;

  public static final int menu_help = 0x7f0a019e;

  public static final int menu_legal = 0x7f0a019f;

  public static final int menu_listview = 0x7f0a01a0;

  public static final int menu_privacy = 0x7f0a01a1;

  public static final int menu_setup = 0x7f0a01a5;

  public static final int menu_version = 0x7f0a01ab;
}
