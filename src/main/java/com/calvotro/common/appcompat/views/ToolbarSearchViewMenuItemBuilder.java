/*
 * Builds the toolbar search menu item and passes the user's query to a Callback, which also
 * supplies the hint, the starting query and the activity. createMenuItem takes one of two paths: a
 * SearchView that stays expanded when the action bar is large and the expand style is off, or a
 * collapsible ToolbarSearchView otherwise. In the collapsible path with the expand style on, a
 * separate search box item stands in for the hidden search item. The searchBoxMenuItem field keeps
 * that item so expand and collapse can swap which one is visible. Both paths inflate into the menu
 * they are given, so each call adds items to it.
 */
package com.calvotro.common.appcompat.views;

import android.app.Activity;
import android.graphics.Color;
import androidx.core.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;
import android.widget.TextView;

import com.calvotro.common.appcompat.R;
import com.calvotro.common.appcompat.ScreenUtils;
import com.calvotro.common.util.KeyboardHelper;
import com.calvotro.common.views.DelayedCallbackTextWatcher;
import com.calvotro.common2.MenuBuilder;

public class ToolbarSearchViewMenuItemBuilder implements MenuBuilder.MenuItemBuilder {
    /**
     * Assigned only in the collapsed path with the expand style on. In every other case it keeps
     * its previous value, which starts as null, and each use is null-checked.
     */
    private MenuItem searchBoxMenuItem;
    /**
     * Picks between the plain and underlined collapsible layouts and, in the expanded path,
     * decides whether the SearchView keeps its background.
     */
    private boolean isSearchFieldWithUnderline;
    /**
     * When true, the search item never stays expanded, and a search box item is shown in its place
     * until tapped.
     */
    private boolean isSearchBoxWithExpandStyle;

    @Override
    public int getMenuItemId() {
        return R.id.menu_search;
    }

    @Override
    public void createMenuItem(final Activity context, Menu menu, final MenuItem menuItem) {
        // Example: a large action bar with the expand style off stays expanded, while a large bar
        // with the style on, or any non-large bar, takes the collapsible path.
        boolean stayExpanded =
                ScreenUtils.isLargeActionBar(context) && !isSearchBoxWithExpandStyle;
        if (stayExpanded) {
            createMenuItemExpanded(context, menu, menuItem);
        } else {
            createMenuItemCollapsed(context, menu, menuItem);
        }
    }

    protected void createMenuItemExpanded(
            final Activity context, Menu menu, final MenuItem menuItem) {
        context.getMenuInflater().inflate(R.menu.search_menu_item_appcompat, menu);
        final MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        final SearchView sv = (SearchView) searchItem.getActionView();

        // Setting iconified-by-default to false keeps the text field always open; without the
        // underline flag the background is made transparent.
        sv.setQueryHint(callback.getHint());
        sv.setIconifiedByDefault(false);
        if (!isSearchFieldWithUnderline) sv.setBackgroundColor(Color.TRANSPARENT);

        if (!TextUtils.isEmpty(callback.getQueryString())) {
            sv.setQuery(callback.getQueryString(), false);
        }

        // A null adapter turns off the suggestion list.
        sv.setSuggestionsAdapter(null);

        sv.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                callback.onQueryChanged(query);
                KeyboardHelper.hideKeyboard(sv, callback.getContext());
                // Returning false lets the SearchView carry out its default submit handling after
                // the callback has run and the keyboard is hidden.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // In this path each text change goes straight to the callback, with no watcher in
                // between, and is reported as handled.
                callback.onQueryChanged(newText);
                return true;
            }
        });
    }

    protected void createMenuItemCollapsed(
            final Activity context, Menu menu, final MenuItem menuItem) {
        // The expand style wins over the underline flag. With neither flag set the plain style is
        // used, and with only the underline flag the default item is used.
        int menuResId = R.menu.toolbar_search_view_menu_item;
        if (isSearchBoxWithExpandStyle) {
            menuResId = R.menu.toolbar_search_view_search_box_style_menu_item;
        } else if (!isSearchFieldWithUnderline) {
            menuResId = R.menu.toolbar_search_view_plain_style_menu_item;
        }
        context.getMenuInflater().inflate(menuResId, menu);
        final MenuItem searchItem = menu.findItem(getMenuItemId());
        // The action view is cast to ToolbarSearchView, so the chosen menu resource must declare
        // one or the cast fails.
        final ToolbarSearchView toolbarSearchView = (ToolbarSearchView) searchItem.getActionView();
        final AutoCompleteTextView autoCompleteTextView =
                toolbarSearchView.getAutoCompleteTextView();

        if (isSearchBoxWithExpandStyle) {
            // The search box item stands in for the search item until it is expanded
            searchItem.setVisible(false);

            searchBoxMenuItem = menu.findItem(R.id.search_box_menu_item);
            TextView searchBoxTextView =
                    (TextView) searchBoxMenuItem.getActionView().findViewById(R.id.search_box_text_view);
            searchBoxTextView.setText(callback.getHint());

            searchBoxMenuItem.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Give the activity's onOptionsItemSelected a chance to handle it first
                    if (!context.onOptionsItemSelected(searchItem)) {
                        // Expanding hides the box so only the open search field shows; the
                        // collapse listener shows the box again.
                        searchItem.expandActionView();
                        searchBoxMenuItem.setVisible(false);
                    }
                }
            });
            toolbarSearchView.setSearchIconEnabled(true);
        } else {
            // Without the search box style, the menu icon set here stands for the search, and the
            // action view collapses back into it.
            toolbarSearchView.setSearchIconEnabled(false);
            searchItem.setIcon(R.drawable.ic_menu_search_24dp).
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        }

        toolbarSearchView.setHint(callback.getHint());
        toolbarSearchView.setQuery(callback.getQueryString());
        // Typed text reaches the callback through a DelayedCallbackTextWatcher that is given a
        // Runnable, and the Runnable reads the current query when it runs.
        toolbarSearchView.setTextChangedListener(
                new DelayedCallbackTextWatcher(new Runnable() {
                    @Override
                    public void run() {
                        callback.onQueryChanged(toolbarSearchView.getQuery());
                    }
                }));

        // Example: a saved query abc expands the item and puts the cursor at 3. This runs before
        // the expand listener is attached, so no keyboard is requested here and the search box has
        // to be hidden by hand.
        if (!TextUtils.isEmpty(callback.getQueryString()) && callback.getQueryString().length() > 0) {
            // if query is not empty show the search item expanded
            searchItem.expandActionView();
            autoCompleteTextView.setSelection(callback.getQueryString().length());
            if (searchBoxMenuItem != null) searchBoxMenuItem.setVisible(false);
        }

        MenuItemCompat.setOnActionExpandListener(
                searchItem, new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        // This activity is read from the callback at expand time and shadows the
                        // activity passed in; when it is null, no keyboard is requested.
                        final Activity context = callback.getContext();
                        if (context != null) {
                            // show the keyboard after a short delay
                            autoCompleteTextView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    KeyboardHelper.showKeyboard(autoCompleteTextView, context);
                                }
                            }, 200);
                        }
                        // Returning true lets the expansion go ahead.
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Clearing the text on collapse means the next expand starts with an empty
                        // field.
                        autoCompleteTextView.setText("");

                        Activity context = callback.getContext();
                        if (context != null) {
                            KeyboardHelper.hideKeyboard(autoCompleteTextView, context);
                        }

                        // Qualified with the outer instance to read the current field, so the
                        // search box item reappears whenever the view collapses.
                        if (ToolbarSearchViewMenuItemBuilder.this.searchBoxMenuItem != null) {
                            ToolbarSearchViewMenuItemBuilder.this.searchBoxMenuItem.setVisible(true);
                        }
                        return true;
                    }
                });
    }

    /**
     * Set once by the constructor; it supplies the hint, the starting query and the activity, and
     * receives each query change.
     */
    private Callback callback;

    public ToolbarSearchViewMenuItemBuilder(Callback callback) {
        this.callback = callback;
    }

    /**
     * Implemented by the screen that owns the search. The expand and collapse listeners check
     * getContext for null, but the expanded path's submit handler uses it directly.
     */
    public interface Callback {
        String getQueryString();
        String getHint();
        void onQueryChanged(String query);
        Activity getContext();
    }
}
