/*
 * Shows every item of a ListAdapter as a direct child of this LinearLayout, with optional
 * one-pixel gray dividers, so the list can sit inside a scrolling parent. setAdapter moves the
 * DataSetObserver registration to the new adapter and rebuilds. Every later change or invalidation
 * reported by the adapter rebuilds all children from scratch, with no reuse of earlier row views.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calvotro.common.R;

/**
 * Similar to ListView, but the list is purely a linear layout and able to be dropped
 * into a scrolling parent.
 */
public class LinearListView extends LinearLayout {

  protected ListAdapter adapter = null;

  protected View emptyView = null;
  protected AdapterView.OnItemClickListener onItemClickListener = null;
  protected boolean showDividers = true;

  public LinearListView(final Context context) {
    super(context);
  }

  public LinearListView(final Context context, final AttributeSet attrs) {
    super(context, attrs);
  }

  public LinearListView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnItemClickListener(final AdapterView.OnItemClickListener listener) {
    onItemClickListener = listener;
  }

  /**
   * The old adapter is unregistered first so its later changes no longer rebuild this view.
   */
  public void setAdapter(final ListAdapter listAdapter) {
    if (adapter != null) {
      adapter.unregisterDataSetObserver(observer);
    }
    adapter = listAdapter;

    removeAllViews();
    build();

    if (listAdapter != null) {
      listAdapter.registerDataSetObserver(observer);
    }
  }

  /**
   * The empty view is only added on the next build, when the adapter is null or has no items.
   */
  public void setEmptyView(final View v) {
    v.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    emptyView = v;
  }

  /**
   * Applied on the next build.
   */
  public void setShowDividers(boolean showDividers) {
    this.showDividers = showDividers;
  }

  protected void build() {
    removeAllViews();

    if (adapter == null || adapter.getCount() == 0) {
      if (emptyView != null) {
        addView(emptyView);
      }
    } else {
      final int count = adapter.getCount();
      for (int i = 0; i < count; i++) {
        // No view to reuse and no parent are passed, so each build asks the adapter for fresh
        // rows.
        final View v = adapter.getView(i, null, null);
        v.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        if (adapter.isEnabled(i)) {
          final int position = i;
          v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
              // Enabled state is checked again on click because the adapter may have changed since
              // the build.
              if (!adapter.isEnabled(position))
                return;

              if (onItemClickListener == null) {
                return;
              }

              // The parent argument is null, and the id is the row view's id rather than the
              // adapter's item id.
              onItemClickListener.onItemClick(null, v, position, v.getId());
            }
          });
        }

        addView(v);

        // Dividers go only between rows, so three items get two dividers.
        if (showDividers && i < (count - 1)) {
          // Add divider view
          View divider = new View(getContext());
          divider.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
          divider.setBackgroundColor(getResources().getColor(R.color.gray));
          addView(divider);
        }
      }
    }

    requestLayout();
  }

  private final DataSetObserver observer = new DataSetObserver() {
    @Override
    public void onChanged() {
      build();
    }

    @Override
    public void onInvalidated() {
      build();
    }
  };
}
