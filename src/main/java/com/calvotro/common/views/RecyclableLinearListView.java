/*
 * Rebuilds its rows from the adapter on each build, passing old child views back to getView as
 * convertViews. Stale children are hidden first. Old ones are then taken from the front in order,
 * and new rows, with optional one-pixel dividers, are appended at the end.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.calvotro.common.R;

public class RecyclableLinearListView extends LinearListView {

  public RecyclableLinearListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public RecyclableLinearListView(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  public RecyclableLinearListView(Context context) {
    super(context);
  }

  protected void build() {
    // A null or empty adapter clears every child, then shows emptyView if one is set.
    if (adapter == null || adapter.getCount() == 0) {
      removeAllViews();
      if (emptyView != null)
        addView(emptyView);
    } else {
      // childCount counts only the old children, and it decreases as each one is taken or
      // discarded. Any old children left over stay in place but GONE.
      int childCount = getChildCount();
      for (int i = 0; i < childCount; i++) {
        getChildAt(i).setVisibility(View.GONE);
      }
      int count = adapter.getCount();
      for (int d = 0; d < count; d++) {
        View v = null;

        // Recycle views
        while (childCount > 0 && v == null) {
          // Old dividers are dropped rather than reused as rows. For example, old [row, divider,
          // row] with two items uses both rows and removes the divider.
          if ("divider".equals(getChildAt(0).getTag())) {
            removeViewAt(0);
          } else {
            v = getChildAt(0);
            v.setVisibility(View.VISIBLE);
            removeViewAt(0);
          }
          childCount--;
        }

        // A final copy is needed so each click listener remembers its own position.
        final int position = d;
        v = adapter.getView(d, v, null);

        // Replaces whatever layout params the adapter set, so every row fills the width.
        v.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
        v.setOnClickListener(new OnClickListener() {
          @Override
          public void onClick(View v) {
            if (!adapter.isEnabled(position))
              return;

            if (onItemClickListener == null) {
              return;
            }

            // The parent is passed as null, and the row's view id stands in as the item id.
            onItemClickListener.onItemClick(null, v, position, v.getId());
          }
        });

        addView(v);

        // Dividers go between rows only, never after the last one. The tag lets the next build
        // recognise and discard them.
        if (showDividers && d < count - 1) {
          View divider = new View(getContext());
          divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
              1));
          divider.setBackgroundColor(getResources().getColor(R.color.gray));
          divider.setTag("divider");
          addView(divider);
        }
      }
    }

    requestLayout();
  }

  public ListAdapter getAdapter() {
    return adapter;
  }

}
