/*
 * Builds a navigation drawer as a FrameLayout around an inflated container whose ListView shows
 * menu items, with optional header and footer rows. The container, header, footer and menu are all
 * chosen through theme attributes during construction. inflateMenu turns a menu resource into rows
 * for its enabled items, and a row click marks that one item checked and reports its ID to the
 * single listener. Header and footer views get the app icon, name and version filled in. Footer
 * entries report their view IDs to the same listener, and the header sync button runs an animation
 * and then calls a listener stored with setExtraViewClickListener.
 */
package com.calvotro.design.views;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.calvotro.design.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A clover styled menu.
 */
public class CloverMaterialNavigationView extends FrameLayout {

    /**
     * Receives item IDs from both menu-row clicks and footer entry clicks; it is read at click
     * time, so it may be set before or after the views are built.
     */
    private NavigationViewInterface.NavigationItemSelectedListener listener;
    private ListView menuListView;
    private Menu menu;
    private BaseAdapter adapter;
    /**
     * Click listeners keyed by view ID; only the header sync button's ID is ever looked up, when
     * that button is clicked.
     */
    private SparseArray<OnClickListener> extraViewsClickListeners = new SparseArray<OnClickListener>();

    public CloverMaterialNavigationView(Context context) {
        this(context, null);
    }

    public CloverMaterialNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloverMaterialNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A result of -1 means the theme leaves the attribute unset, so the default layout is
        // used; a replacement layout still needs a ListView with the menu_listview ID, because the
        // header, footer and menu steps all use it.
        int layout = resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerLayout);
        View inner = LayoutInflater.from(context).inflate(layout > 0 ? layout : R.layout.cm_navigation_view_layout, this, false);

        menuListView = (ListView) inner.findViewById(R.id.menu_listview);

        addView(inner);

        // Header and footer are added before inflateMenu sets the adapter, which ListView on older
        // platform versions requires.
        int headerLayout = resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerHeaderLayout);
        if (headerLayout > 0) {
            inflateHeaderView(headerLayout);
        }
        int footerLayout = resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerFooterLayout);
        if (footerLayout > 0) {
            inflateFooterView(footerLayout);
        }
        int menuResId = resolveThemeResourseIdAttribute(context, R.attr.navigationDrawerMenu);
        if (menuResId > 0) {
            inflateMenu(menuResId, new MenuInflater(context));
        }
    }

    /**
     * Returns the resource ID the attribute points to, following references, or -1 when the theme
     * lacks it or it holds a plain value with no resource ID; callers treat any result not above
     * zero as unset.
     */
    private int resolveThemeResourseIdAttribute(Context context, int attr) {
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();
        if (theme.resolveAttribute(attr, typedValue, true)) {
            int resourceId = typedValue.resourceId;
            if (resourceId > 0) {
                return resourceId;
            }
        }
        return -1;
    }

    public View inflateHeaderView(int res) {
        // The list is passed only as the parent for layout params; the header is added as
        // non-selectable, so it doesn't act as a menu row.
        View inner = LayoutInflater.from(getContext()).inflate(res, menuListView, false);
        menuListView.addHeaderView(inner, null, false);

        // Loads the app's launcher icon at the XXXHIGH density variant; any failure, including the
        // view not being an ImageView, is swallowed and leaves the view as inflated.
        View iconView = inner.findViewById(R.id.app_icon);
        if (iconView != null) {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                @SuppressWarnings("deprecation") int iconRes = packageInfo.applicationInfo.icon;
                @SuppressWarnings("deprecation") Drawable drawable = getResources().getDrawableForDensity(iconRes, DisplayMetrics.DENSITY_XXXHIGH);
                ((ImageView)iconView).setImageDrawable(drawable);
            } catch (Exception ignored) {
            }
        }

        setupVersionTV(inner);
        setupAppName(inner);
        setupSyncIcon(inner);

        return inner;
    }

    public View inflateFooterView(int res) {
        View inner = LayoutInflater.from(getContext()).inflate(res, menuListView, false);
        menuListView.addFooterView(inner, null, false);

        // Each of these four IDs is wired only if the footer layout contains it, so a footer may
        // leave out any of them.
        registerNavigationMenuId(R.id.menu_setup, inner);
        registerNavigationMenuId(R.id.menu_help, inner);
        registerNavigationMenuId(R.id.menu_legal, inner);
        registerNavigationMenuId(R.id.menu_privacy, inner);

        setupVersionTV(inner);

        return inner;
    }

    /**
     * Formats nav_app_version with the package's versionName; a view with this ID that is not a
     * TextView is left alone.
     */
    private void setupVersionTV(View inner) {
        View versionUV = inner.findViewById(R.id.menu_version);
        if (versionUV != null && versionUV instanceof TextView) {
            try {
                PackageManager packageManager = getContext().getPackageManager();
                PackageInfo packageInfo = packageManager.getPackageInfo(getContext().getPackageName(), 0);
                String versionName = packageInfo.versionName;
                ((TextView) versionUV).setText(getResources().getString(R.string.nav_app_version, versionName));
            } catch (PackageManager.NameNotFoundException e) {
                // this really shouldn't happen
                e.printStackTrace();
            }
        }
    }

    private void setupAppName(View inner) {
        View iconTV = inner.findViewById(R.id.header_app_name);
        // labelRes is a string resource ID, so setText resolves it to the app label.
        if (iconTV != null){
            ((TextView)iconTV).setText(getContext().getApplicationInfo().labelRes);
        }
    }

    private void setupSyncIcon(View inner) {
        final View syncBTN = inner.findViewById(R.id.header_sync_btn);
        if (syncBTN != null){
            syncBTN.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While an earlier sync animation is still attached to the button, further
                    // clicks are ignored and the external listener is not called for them.
                    if (v.getAnimation() != null) {
                        return;
                    }
                    final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.cm_navigation_view_syncing);
                    // A repeat count of 2 plays the animation three times in all.
                    animation.setRepeatCount(2);
                    v.startAnimation(animation);
                    // Looked up at click time, so setExtraViewClickListener may be called after
                    // the header is inflated.
                    final OnClickListener listener = extraViewsClickListeners.get(R.id.header_sync_btn);
                    if (listener != null) {
                        listener.onClick(syncBTN);
                    }
                }
            });
        }
    }

    /**
     * The listener gets the footer view's own ID, just as menu rows report their item IDs, so one
     * callback can handle both.
     */
    private void registerNavigationMenuId(final int menuId, View inner) {
        View view = inner.findViewById(menuId);
        if (view != null) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onNavigationItemSelected(menuId);
                    }
                }
            });
        }
    }

    public Menu inflateMenu(int navigation_menu, MenuInflater menuInflater) {
        // A PopupMenu with no anchor serves only as a source of an empty Menu; each call replaces
        // the previous menu and rebuilds the adapter.
        this.menu = new PopupMenu(getContext(), null).getMenu();
        menuInflater.inflate(navigation_menu, this.menu);
        MenuItem item = menu.findItem(R.id.menu_app_name);
        if (item != null) {
            item.setTitle(getContext().getApplicationInfo().labelRes);
        }
        invalidateMenuListView();
        return this.menu;
    }

    private void invalidateMenuListView() {
        // Only items enabled at this moment become rows; enabling or disabling an item later
        // changes no rows until the menu is inflated again, while checked changes do show, since
        // rows read the same MenuItem objects.
        final List<MenuItem> menuItems = new ArrayList<>();
        for (int i = 0; i < this.menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isEnabled()) {
                menuItems.add(item);
            }
        }

        adapter = new BaseAdapter() {

            private final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };
            @Override
            public int getCount() {
                return menuItems.size();
            }

            @Override
            public MenuItem getItem(int position) {
                return menuItems.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The row position stands in as the ID; clicks look up the real menu item ID from
                // menuItems.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MenuItem item = getItem(position);
                // A new row gets its background once; recycled rows keep it and only have text and
                // checked state refreshed.
                if (convertView == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.cm_navigation_menu_item, parent, false);
                    @SuppressWarnings("deprecation") Drawable background = createDefaultBackground();
                    convertView.setBackground(background);
                }
                CheckedTextView checkedTV = (CheckedTextView) convertView;
                checkedTV.setText(item.getTitle());
                checkedTV.setTypeface(item.isChecked()?Typeface.DEFAULT_BOLD:Typeface.DEFAULT);
                checkedTV.setChecked(item.isChecked());
                checkedTV.refreshDrawableState();
                return convertView;
            }

            // The checked entry is added before the empty state set because StateListDrawable uses
            // the first match and the empty set matches every state; other rows get transparent
            // color 0. Without the theme attribute this returns null and rows get no background.
            private StateListDrawable createDefaultBackground() {
                TypedValue typedValue = new TypedValue();
                if (getContext().getTheme().resolveAttribute(R.attr.colorControlHighlight, typedValue, true)) {
                    StateListDrawable drawable = new StateListDrawable();
                    drawable.addState(CHECKED_STATE_SET, new ColorDrawable(typedValue.data));
                    drawable.addState(EMPTY_STATE_SET, new ColorDrawable(0));
                    return drawable;
                }
                return null;
            }
        };
        menuListView.setAdapter(adapter);
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count header rows: with one header, the first menu row arrives as
                // position 1 and maps to index 0. Header and footer positions fall outside the
                // item range and are ignored.
                int headersCount = menuListView.getHeaderViewsCount();
                int index = position - headersCount;
                if (index < 0 || index >= menuItems.size()) {
                    return;
                }
                int menuId = menuItems.get(index).getItemId();
                setMenuItemChecked(menuId);
                if (listener != null) {
                    listener.onNavigationItemSelected(menuId);
                }
            }
        });
    }

    /**
     * Checks the item with this ID and unchecks all others, disabled ones included; an unknown ID
     * leaves none checked. Needs inflateMenu to have run first, since menu and adapter are null
     * until then.
     */
    public void setMenuItemChecked(int menuItemId) {
        for(int i = 0; i < this.menu.size(); i ++) {
            MenuItem item = menu.getItem(i);
            item.setChecked(menuItemId == item.getItemId());
        }
        adapter.notifyDataSetChanged();
    }

    public void setNavigationItemSelectedListener(NavigationViewInterface.NavigationItemSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * A later call with the same ID replaces the stored listener.
     */
    public void setExtraViewClickListener(int res, OnClickListener listener) {
        extraViewsClickListeners.put(res, listener);
    }

    /**
     * Null until inflateMenu runs.
     */
    public Menu getMenu() {
        return menu;
    }
}
