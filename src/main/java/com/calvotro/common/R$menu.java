/*
 * Holds the int identifier constant for the single menu resource named device_selector_menu_item.
 */
package com.calvotro.common;

public final class R$menu {
    public static final int device_selector_menu_item = 2131623939;
}
