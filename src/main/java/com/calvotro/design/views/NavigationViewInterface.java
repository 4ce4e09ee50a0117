package com.calvotro.design.views;

/**
 * Callbacks of the navigation views.
 */
public interface NavigationViewInterface {

    /**
     * Told the id of the menu item or footer button the user picked.
     */
    interface NavigationItemSelectedListener {
        /**
         * Menu items and footer buttons share this callback, so their ids must not clash.
         */
        void onNavigationItemSelected(int menuId);
    }
}
