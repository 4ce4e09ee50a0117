package com.calvotro.common.appcompat.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvotro.common.appcompat.R;
import com.calvotro.common.appcompat.listener.IAppInfo;
import com.calvotro.common.appcompat.listener.IAppInsertionTab;
import com.calvotro.sdk.v3.merchant.FeatureFlagName;
import com.calvotro.sdk.v3.merchant.FeatureFlagsConnector;

/**
 * A tab that offers up to two app shortcuts. It is shown only when the tab type is visible, access
 * is allowed and the feature flag is on, and each of these can change independently.
 */
public class AppInsertionTab extends FrameLayout implements View.OnClickListener {

    private TextView mTabHeader;
    private LinearLayout[] mAppViews;
    private ViewGroup hideEventReceiver;
    private ImageView mAppIcons[];
    private TextView mAppNames[];
    private IAppInsertionTab tabEnum;
    private OnEventCallbackListener mListener;
    /**
     * Stays false until the async flag fetch that starts on attach completes, so the tab stays
     * hidden until then.
     */
    private boolean featureEnabled = false; //defaulting to false till we fetch the feature flag
    private boolean accessAllowed = false;

    public AppInsertionTab(Context context) {
        super(context);
        init(context);
    }

    public AppInsertionTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AppInsertionTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setOnEventCallbackListener(OnEventCallbackListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.close_action_container) {
            hideTab();
        } else if (view.getId() == R.id.app_item1) {
            onAppItemSelected(getAppItemAt(0));
        } else if (view.getId() == R.id.app_item2) {
            onAppItemSelected(getAppItemAt(1));
        }
    }

    private void init(Context ctx) {
        FrameLayout.inflate(ctx, R.layout.app_insertions_tab, this);
        mAppViews = new LinearLayout[2];
        // Visibility set here holds until showTab runs once a flag or access value arrives.
        setVisibility( isFeatureEnabled() ? VISIBLE : GONE);
        mAppIcons = new ImageView[2];
        mAppNames = new TextView[2];
        hideEventReceiver = findViewById(R.id.close_action_container);
        mAppViews[0] = findViewById(R.id.app_item1);
        mAppViews[1] = findViewById(R.id.app_item2);
        mTabHeader = findViewById(R.id.tab_header);
        mAppIcons[0] = findViewById(R.id.app_icon1);
        mAppIcons[1] = findViewById(R.id.app_icon2);
        mAppNames[0] = findViewById(R.id.app_name1);
        mAppNames[1] = findViewById(R.id.app_name2);
        // Only the close container and both item rows are required. The header, icons and names
        // are null-checked later or assumed present.
        if(hideEventReceiver == null || mAppViews[0] == null || mAppViews[1] == null)
            throw new RuntimeException("View can't be null, check if you have been updated ids.");
        hideEventReceiver.setOnClickListener(this);
        for(LinearLayout item : mAppViews) {
            item.setOnClickListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Every attach starts a new fetch, and each completion posts a call to setFeatureEnabled,
        // which re-runs showTab.
        getAppInsertionFeatureFlag();
    }

    /**
     * Enum to set specific configuration for each of the tabs...
     * title is set from the enum's title resource id
     * @param tabType Enum
     */
    public void setTabType(IAppInsertionTab tabType) {
        tabEnum = tabType;
        setTabHeader(tabType.getTitleId());
        // A tab type with no app list hides the tab. A list shorter than two hides the missing
        // rows through getAppItemAt returning null.
        if(tabEnum.getAppsList() != null) {
            for (int i = 0; i < mAppViews.length; i++) {
                setAppItem(i, getAppItemAt(i));
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Pass the resource id of header to be changed.
     */
    public void setTabHeader(int stringRes) {
        // Ids of zero or below are ignored, so the previous header text stays.
        if (stringRes > 0) {
            mTabHeader.setText(stringRes);
        }
    }

    /**
     * Pass the index to add.
     * @param index => index where it needs to be added.
     * @param appItem => App to be inserterd
     */
    public void setAppItem(int index, IAppInfo appItem) {
        // Index must be 0 or 1, because mAppViews has two slots and other values throw.
        if (mAppViews[index] != null) {
            if (appItem != null) {
                mAppViews[index].setVisibility(View.VISIBLE);
                setAppIcon(mAppIcons[index], appItem.getIconResourceId());
                setAppName(mAppNames[index], appItem.getAppNameResourceId());
            } else {
                mAppViews[index].setVisibility(GONE);
            }
        }
    }

    /**
     * Private method to set app name in the TextView
     * @param appNameView => the TextView
     * @param resURL      => string resource id to be set in this view
     */
    private void setAppName(TextView appNameView, int resURL) {
        if (appNameView != null && resURL > 0) {
            appNameView.setText(resURL);
        }
    }

    /**
     * private method to set an icon in the ImageView. Falls back to the app market icon
     * when no drawable resource is given.
     * @param appIcon => view to put abb icon in
     * @param resURL => drawable resource id to be set in this view
     */
    private void setAppIcon(ImageView appIcon, int resURL) {
        if (appIcon != null) {
            // Falls back to the market icon for ids of zero or below. The tag records the drawable
            // actually shown.
            appIcon.setImageResource(resURL > 0 ? resURL : R.drawable.ic_app_market);
            appIcon.setTag(resURL > 0 ? resURL : R.drawable.ic_app_market);
        }
    }

    public void setAppInsertionTabVisibility(boolean allowed) {
        accessAllowed = allowed;
        showTab();
    }

    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
        showTab();
    }

    public String getTabHeader() {
        return mTabHeader.getText().toString();
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    public void onAppItemSelected(IAppInfo appItem) {
        if (mListener != null) {
            mListener.onAppItemClicked(appItem);
        }
    }

    /**
     * Marks the tab type itself invisible, so a later showTab keeps the tab hidden until the type
     * becomes visible again.
     */
    public void hideTab() {
        setVisibility(View.GONE);
        if (tabEnum != null) {
            tabEnum.setVisible(false);
            if (mListener != null) {
                mListener.onTabDismissed(tabEnum);
            }
        }
    }

    /**
     * All three conditions must hold: a tab type whose isVisible is true, accessAllowed and
     * featureEnabled. Otherwise the view is GONE.
     */
    public void showTab() {
        if (tabEnum != null && tabEnum.isVisible()) {
            if(accessAllowed && featureEnabled)
                setVisibility(View.VISIBLE);
            else
                setVisibility(GONE);
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Returns null when there is no tab type, no list, or the index is past the end of the list.
     */
    public IAppInfo getAppItemAt(int index) {
        if (tabEnum != null) {
            IAppInfo[] list = tabEnum.getAppsList();
            if (list != null && list.length > index) {
                return list[index];
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * for each of the events in this view like app item click -> or dismiss etc..
     * this event is triggered.
     */
    public interface OnEventCallbackListener {
        void onAppItemClicked(IAppInfo selectedAppItem);

        void onTabDismissed(IAppInsertionTab tabEnum);
    }

    public void getAppInsertionFeatureFlag() {
        final FeatureFlagsConnector appInsertionFlagConnector = FeatureFlagsConnector.getInstance(getContext());
        appInsertionFlagConnector.asyncFetchFeatureFlags(new FeatureFlagsConnector.FetchFeatureFlagsCallback() {
            @Override
            public void onCompleteFetchFeatureFlags() {
                final boolean featureEnabled = appInsertionFlagConnector.isFeatureFlagEnabled(
                    FeatureFlagName.APP_INSERTION_TAB_FEATURE_FLAG.name());
                // The callback thread is not known to be the UI thread, so the view update is
                // posted onto the view's handler.
                AppInsertionTab.this.post(new Runnable() {
                    @Override
                    public void run() {
                        setFeatureEnabled(featureEnabled);
                    }
                });
            }
        });
    }
}
