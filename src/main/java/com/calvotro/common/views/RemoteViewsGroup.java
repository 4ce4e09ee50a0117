package com.calvotro.common.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.ScrollView;

import com.calvotro.common.analytics.ALog;

import java.util.HashSet;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A wrapper/container for apply remote views
 */
public final class RemoteViewsGroup extends LinearLayout {

  private static final String TAG = RemoteViewsGroup.class.getSimpleName();
  private static final AtomicInteger sNextGeneratedId = new AtomicInteger(1);

  /** The {@link LinearLayout} that holds all remote views */
  private LinearLayout mRemoteGroup = this;

  private boolean mRemoteViewsRegistered = false;

  /** A set of view ids that will still be updated with RemoteViews */
  private HashSet<Integer> mActiveViewIds = new HashSet<Integer>();

  private final BroadcastReceiver mRemoteViewUpdateReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      // A missing id gives 0, which is only applied if 0 is an active id.
      int viewId = intent.getIntExtra("clover.intent.extra.VIEW_ID", 0);
      RemoteViews remoteViews = intent.getParcelableExtra("clover.intent.extra.REMOTE_VIEWS");
      if (remoteViews == null) {
        ALog.w(this, "Intent is missing RemoteViews extra: %s", "clover.intent.extra.REMOTE_VIEWS");
        return;
      }

      updateRemoteViews(remoteViews, viewId);
    }

  };

  public RemoteViewsGroup(Context context) {
    super(context);
    setOrientation(LinearLayout.VERTICAL);
  }

  public RemoteViewsGroup(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOrientation(LinearLayout.VERTICAL);
  }

  public RemoteViewsGroup(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setOrientation(LinearLayout.VERTICAL);
  }

  /**
   * Shows or updates one remote view slot, keyed by view id.
   */
  private void updateRemoteViews(RemoteViews remoteViews, int id) {
    // Only update views that are still active
    if (!mActiveViewIds.contains(id))
      return;

    // If at least one RemoteView exists, make sure we display the RemoteView.
    ViewParent parent = getParent();
    // The enclosing ScrollView is shown once any remote view arrives.
    if (parent instanceof ScrollView)
      ((ScrollView) parent).setVisibility(View.VISIBLE);

    View remoteView = remoteViews.apply(getContext(), mRemoteGroup);
    // Check to see if we already have a layout with this id
    FrameLayout existingLayout = (FrameLayout) mRemoteGroup.findViewById(id);
    if (existingLayout == null) {
      // View was not previously created
      // Create new LinearLayout.LayoutParams for the
      // FrameLayout
      int width = ViewGroup.LayoutParams.MATCH_PARENT;
      // New slots get a fixed 160dp height regardless of the remote content.
      int height = dipsToPixels(160);

      LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);

      // Create the FrameLayout and add the RemoteView
      FrameLayout newRemoteViewLayout = new FrameLayout(getContext());
      newRemoteViewLayout.setLayoutParams(layoutParams);
      newRemoteViewLayout.addView(remoteView);
      newRemoteViewLayout.setId(id);

      // Give the FrameLayout an android:tag so that multiple
      // RemoteViews from the same package are replaced
      // in the UI and not duplicated
      newRemoteViewLayout.setTag(remoteViews.getPackage());

      // Set layout spacing and add to main LinearLayout
      View lastView = mRemoteGroup.getChildAt(getChildCount() - 1);
      if (lastView != null) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lastView.getLayoutParams();
        params.gravity = Gravity.TOP;
        params.bottomMargin = dipsToPixels(8);
        lastView.setLayoutParams(params);
      }

      mRemoteGroup.addView(newRemoteViewLayout);
    } else if (remoteViews.getPackage().equals(existingLayout.getTag())) {
      // replace the content of the existing layout
      existingLayout.removeAllViews();
      existingLayout.addView(remoteView);
    }
  }

  private int dipsToPixels(float dps) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps,
        getResources().getDisplayMetrics());
  }

}
