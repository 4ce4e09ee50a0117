/*
 * Builds an activity's options menu from flags set through chained setters. build(menu) first
 * looks up the current search, device-selector and custom items, then clears the menu and re-adds
 * items in a fixed order: connection state, syncing, the inflated search and device-selector
 * items, custom MenuItemBuilder items, refresh, the user submenu and help. Listeners and builders
 * get each new item together with its old item, so they can carry state across the rebuild. The
 * static updateMenuItems sets the connection-state and syncing items from a Clover, so it only has
 * an effect after build has added them.
 */
package com.calvotro.common2;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.SearchView;
import android.widget.Spinner;

import com.calvotro.common.R;
import com.calvotro.common2.clover.Clover;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Helper class to create menus
 *
 */
public class MenuBuilder {

	/**
	 * Used for resources and the menu inflater during build.
	 */
	private Activity context;
	private boolean showRefresh, isShowHelp, isSearchEnabled, isDeviceSelectorEnabled, showSyncing;
    private Clover.ConnectionState connectionState;
    private MenuItemListener searchMenuItemListener;
    private MenuItemListener deviceSelectorMenuItemListener;
    private int searchMenuRes;
    private int deviceSelectorMenuRes;
    private String userName;

    /**
     * Custom items, matched between the old and new menu by getMenuItemId.
     */
    private ArrayList<MenuItemBuilder> menuItemBuilders = new ArrayList<MenuItemBuilder>();


    /**
     * These listener classes hold no fields, so one shared instance can serve every builder.
     */
    public static MenuItemListener defaultSearchMenuItemListener = new SearchMenuItemListener();
    public static MenuItemListener defaultDeviceSelectorMenuItemListener = new DeviceSelectorMenuItemListener();

	private MenuBuilder(Activity context) {
		this.context = context;
	}

	public static MenuBuilder createEmpty(Activity context) {
		return new MenuBuilder(context);
	}

    /**
     * A non-null clover turns on the syncing item and sets the connection state. A null clover
     * gives the same result as createEmpty. If getConnectionStatus returns null, no
     * connection-state item is added.
     */
    public static MenuBuilder createDefaultFromClover(Activity context, Clover clover) {
        MenuBuilder b = new MenuBuilder(context);
        if(clover != null) {
            b.connectionState(clover.getConnectionStatus());
            b.showSyncing = true;
        }
        return b;
    }

    public MenuBuilder showRefresh(boolean show) {
        showRefresh = show;
        return this;
    }

    public MenuBuilder showHelp(boolean show) {
        isShowHelp = show;
        return this;
    }

    /**
     * menuRes must define R.id.menu_device_selector, because build looks that id up after
     * inflating and passes the result to the listener.
     */
    public MenuBuilder enableDeviceSelector(boolean enable, MenuItemListener listener, int menuRes) {
        isDeviceSelectorEnabled = enable;
        deviceSelectorMenuItemListener = listener;
        deviceSelectorMenuRes = menuRes;
        return this;
    }

    public MenuBuilder connectionState(Clover.ConnectionState cs) {
        connectionState = cs;
        return this;
    }

	public MenuBuilder showUserName(String userName) {
		this.userName = userName;
		return this;
	}

	public Menu build(Menu menu) {
        // Captured before clear(); null on the first build or when the menu lacked the item.
        final MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        final MenuItem deviceSelectorMenuItem = menu.findItem(R.id.menu_device_selector);
        final Map<Integer, MenuItem> menuMap = new HashMap<Integer, MenuItem>();
        // Only ids present in the old menu are mapped, so menuMap.get later yields null for new
        // items.
        for(MenuItemBuilder b: menuItemBuilders) {
            final MenuItem menuItem = menu.findItem(b.getMenuItemId());
            if(menuItem != null) {
                menuMap.put(b.getMenuItemId(), menuItem);
            }
        }

		// Everything is removed, including items added elsewhere, so each call rebuilds the whole
		// menu.
		menu.clear();

		Resources r = context.getResources();

        if(connectionState != null) {
            // Added with an empty title; updateMenuItems supplies the icon and title and decides
            // visibility.
            MenuItem connectionStateItem = menu.add(Menu.NONE, R.id.menu_connection_state, 0, "");
            connectionStateItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        if(showSyncing) {
            MenuItem syncingItem = menu.add(Menu.NONE, R.id.menu_syncing, 0, r.getString(R.string.menuSyncing));
            syncingItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

		if (isSearchEnabled) {
            // The resource must contain R.id.menu_search, or the listener receives a null item.
            context.getMenuInflater().inflate(searchMenuRes, menu);
            MenuItem searchItem = menu.findItem(R.id.menu_search);
            if(searchMenuItemListener != null) {
                searchMenuItemListener.onMenuItemRefreshed(searchItem, searchMenuItem);
            }
		}
        if (isDeviceSelectorEnabled) {
            context.getMenuInflater().inflate(deviceSelectorMenuRes, menu);
            MenuItem deviceSelectorItem = menu.findItem(R.id.menu_device_selector);
            if(deviceSelectorMenuItemListener != null) {
                deviceSelectorMenuItemListener.onMenuItemRefreshed(deviceSelectorItem, deviceSelectorMenuItem);
            }
        }
		if(menuItemBuilders.size() > 0) {
            for(MenuItemBuilder b: menuItemBuilders) {
                // existingMenuItem is null when the item was not in the menu before clear().
                b.createMenuItem(context, menu, menuMap.get(b.getMenuItemId()));
            }
        }

		if (showRefresh == true) {
			menu.add(Menu.NONE, R.id.menu_refresh, 0, r.getString(R.string.menuRefresh))
				.setIcon(r.getDrawable(R.drawable.ic_menu_refresh))
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}

        if (userName != null) {
			// Logout is the submenu's only child; both share the user group id.
			SubMenu userMenu = menu.addSubMenu(R.id.menu_user_group, R.id.menu_user_menu, 0, userName)
				.setIcon(context.getResources().getDrawable(R.drawable.ic_action_user));
			userMenu.add(R.id.menu_user_group, R.id.menu_user_logout, 0, context.getResources().getString(R.string.menuEmployeeLogout));
			userMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
        if(isShowHelp == true) {
            menu.add(Menu.NONE, R.id.menu_help, 0, r.getString(R.string.menuHelpActivityTitle))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }
		return menu;
	}

    /**
     * Returns the menu untouched for a null clover. It expects build to have added the items, and
     * each lookup is skipped when its item is missing.
     */
    public static Menu updateMenuItems(Menu menu, Clover clover, View currentFocus) {
        if(clover == null) return menu;

        MenuItem csItem = menu.findItem(R.id.menu_connection_state);
        if(csItem != null) {
            if(clover.getConnectionStatus() != null) {
                // Only LIMITED and DISCONNECTED show the item, each with its own icon and title;
                // every other state hides it.
                switch (clover.getConnectionStatus()) {
                    case LIMITED:
                        csItem.setIcon(R.drawable.icon_limited);
                        csItem.setTitle(R.string.menuLimited);
                        csItem.setVisible(true);
                        break;
                    case DISCONNECTED:
                        csItem.setIcon(R.drawable.icon_offline);
                        csItem.setTitle(R.string.menuOffline);
                        csItem.setVisible(true);
                        break;
                    default:
                        csItem.setVisible(false);
                        break;
                }
            } else {
                csItem.setVisible(false);
            }
        }

        MenuItem syncingMenuItem = menu.findItem(R.id.menu_syncing);
        if(syncingMenuItem != null){
            syncingMenuItem.setVisible(clover.isSyncing());
        }

        // Asks the passed view to take focus back when it no longer holds it.
        if(currentFocus != null && currentFocus.hasFocus() == false) {
            currentFocus.requestFocus();
        }
        return menu;
    }


    /**
     * Called by build after inflating, with the new item and the item from the previous menu (null
     * on a first build).
     */
    public static interface MenuItemListener {
        public void onMenuItemRefreshed(MenuItem menuItem, MenuItem oldMenuItem);
    }

    /**
     * Copies a non-empty query from the old SearchView into the new one, expanding it and clearing
     * focus. With no old item or an empty query, the new view stays as inflated.
     */
    public static class SearchMenuItemListener implements MenuItemListener{
        public void onMenuItemRefreshed(MenuItem menuItem, MenuItem oldMenuItem) {
            SearchView searchView = (SearchView)menuItem.getActionView();
            CharSequence query = null;
            if(oldMenuItem != null) {
                SearchView searchViewOld = (SearchView)oldMenuItem.getActionView();
                query = searchViewOld.getQuery();
            }
            if(oldMenuItem != null && TextUtils.isEmpty(query) == false) {
                searchView.onActionViewExpanded();
                searchView.setQuery(query, false);
                searchView.clearFocus();
            }
        }
    }

    /**
     * Refills the spinner from the string array on every build, then restores the old selection
     * clamped to the last index: with 3 entries and an old position of 5, it selects min(2, 5) =
     * 2.
     */
    public static class DeviceSelectorMenuItemListener implements MenuItemListener{
        public void onMenuItemRefreshed(MenuItem menuItem, MenuItem oldMenuItem) {
            Spinner spinner = (Spinner)menuItem.getActionView();
            ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
                spinner.getContext(), R.array.show_devices_list, R.layout.device_selector_spinner_item);
            spinner.setAdapter(adapter);
            if(oldMenuItem != null){
                Spinner oldSpinner = (Spinner)oldMenuItem.getActionView();
                spinner.setSelection(Math.min(adapter.getCount() - 1, oldSpinner.getSelectedItemPosition()));
            }
        }
    }

    /**
     * getMenuItemId is read before clear() to find the old item; createMenuItem must add the item
     * to the cleared menu itself.
     */
    public static interface MenuItemBuilder {
        public int getMenuItemId();
        public void createMenuItem(Activity context, Menu menu, MenuItem existingMenuItem);
    }


}
