/*
 * Shows the current order's line items as a list whose rows are grouped line items or bins.
 * Arguments read in onCreateView set whether rows are enabled, whether the list follows new items
 * to the bottom, and an optional grouping choice that overrides the clover setting. Each update
 * groups the line items and converts them to entries. It creates the adapter on the first call and
 * refills that same adapter on later calls. animateLineItem finds the row holding a given line
 * item and flags it, so that the adapter's getView plays a green fade on it. If the item is not
 * listed yet, the request is kept and retried on the next update.
 */
package com.calvotro.common2.orders;

import android.animation.Animator;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calvotro.common.R;
import com.calvotro.common2.clover.Clover;
import com.calvotro.common2.orders.v3.LineItemEntry;
import com.calvotro.common2.orders.v3.LineItemEntryAdapter;
import com.calvotro.common2.orders.v3.LineItemGroup;
import com.calvotro.common2.orders.v3.LineItemUtils;
import com.calvotro.sdk.v3.order.LineItem;
import com.calvotro.sdk.v3.order.Order;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderListFragment extends BaseListFragment {

  private static final String ARG_ENABLED = "isEnabled";

  private static final String ARG_AUTO_SCROLL_BOTTOM = "autoScrollToBottom";

  /**
   * Argument to set group line items (or not). If this value is not set, the behavior is to group based on the Clover setting
   */
  private static final String ARG_OVERRIDE_GROUP_LINE_ITEMS = "overrideGroupLineItems";

  public ArrayAdapter<LineItemEntry> adapter;
  private boolean enabled = true;
  private boolean autoScrollToBottom;
  /**
   * Boxed so that null means no override and clover decides grouping; it becomes non-null only
   * when the argument key is present or setOverrideGroupLineItems passes a value.
   */
  private Boolean overrideGroupLineItems;
  /**
   * Adapter position whose row fades on its next getView; -1 means none, and it is reset to -1
   * when the fade ends.
   */
  private int viewPosToAnimate = -1;
  /**
   * Line item whose highlight was requested before any row contained it; updateInternal passes it
   * to animateLineItem again each time until a row is found.
   */
  private LineItem animateLineItem = null;

  /**
   * At most one fade runs at a time, because getView cancels the running animator before it starts
   * another.
   */
  private ValueAnimator colorAnimation = null;

  public static OrderListFragment newInstance(boolean enabled) {
    OrderListFragment fragment = new OrderListFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_ENABLED, enabled);
    fragment.setArguments(args);
    return fragment;
  }

  public static OrderListFragment newInstance(boolean enabled, boolean autoScrollToBottom) {
    OrderListFragment fragment = new OrderListFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_ENABLED, enabled);
    args.putBoolean(ARG_AUTO_SCROLL_BOTTOM, autoScrollToBottom);
    fragment.setArguments(args);
    return fragment;
  }

  public static OrderListFragment newInstance(boolean enabled, boolean autoScrollToBottom, boolean overrideGroupLineItems) {
    OrderListFragment fragment = new OrderListFragment();
    Bundle args = new Bundle();
    args.putBoolean(ARG_ENABLED, enabled);
    args.putBoolean(ARG_AUTO_SCROLL_BOTTOM, autoScrollToBottom);
    args.putBoolean(ARG_OVERRIDE_GROUP_LINE_ITEMS, overrideGroupLineItems);
    fragment.setArguments(args);
    return fragment;
  }

  public OrderListFragment() {
    // Required empty public constructor
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    // Arguments are read here, so they are applied again whenever the view is recreated; enabled
    // defaults to true and auto-scroll to false.
    if (getArguments() != null) {
      this.enabled = getArguments().getBoolean(ARG_ENABLED, true);
      this.autoScrollToBottom = getArguments().getBoolean(ARG_AUTO_SCROLL_BOTTOM, false);
      // The containsKey check keeps a missing key from turning the null "no override" state into
      // false.
      if (getArguments().containsKey(ARG_OVERRIDE_GROUP_LINE_ITEMS)) {
        this.overrideGroupLineItems = getArguments().getBoolean(ARG_OVERRIDE_GROUP_LINE_ITEMS, false);
      }
    }
    return inflater.inflate(R.layout.order_fragment, container, false);
  }

  @Override
  protected void onOrderLoaded() {
    updateInternal();
  }

  public void update() {
    // update does nothing until setup is complete and employee data is loaded, while onOrderLoaded
    // goes straight to updateInternal.
    if (isSetupComplete()) {
      if (employee != null) {  // We can't do an update if employee info isn't yet loaded
        updateInternal();
      }
    }
  }

  private void updateInternal() {
    Order order = getOrder();
    if (order == null) {
      return;
    }

    if (getActivity() == null) {
      return;
    }

    List<LineItemGroup> lineItemGroups = getGroupedLineItems();
    List<LineItemEntry> lineItemEntries = LineItemEntry.convertLineItemGroups(lineItemGroups, isShowBins());
    // The first call builds the adapter and wires the list; later calls only clear and refill it,
    // so the ListView keeps the same adapter.
    if (adapter == null) {
      adapter = new LineItemEntryAdapter(getActivity(), R.id.totalText, lineItemEntries, true, merchant.getCurrency(), isShowBins()) {
        // Maps each entry key to a sequential id, so a line item or bin keeps its id across
        // clear/addAll, as hasStableIds promises; for example, keys A then B get 0 and 1, and A
        // still returns 0 after a refill.
        private final Map<String, Integer> ids = new HashMap<>();
        private int lastId = 0;
        @Override
        public boolean isEnabled(int position) {
          return enabled;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
          final View view =  super.getView(pos, convertView, parent);
          // The row fades from the highlight color to the same RGB at alpha 0 over 500 ms;
          // ArgbEvaluator blends each channel instead of the raw int.
          if (pos == viewPosToAnimate) {
            int fromColor = getResources().getColor(R.color.green_highlight);

            if (colorAnimation != null) {
              // Cancelling an Android animator also calls the old listener's onAnimationEnd, which
              // restores that row's background and clears the shared fields before the new
              // animator is assigned.
              colorAnimation.cancel();
            }
            colorAnimation = ObjectAnimator.ofInt(view, "backgroundColor", fromColor, Color.argb(0, Color.red(fromColor), Color.green(fromColor), Color.blue(fromColor)));
            colorAnimation.setDuration(500);
            colorAnimation.setEvaluator(new ArgbEvaluator());

            final Drawable background = view.getBackground();

            // The animation replaces the background, so the original one is saved here
            // and put back when the animation ends.
            colorAnimation.addListener(new Animator.AnimatorListener() {
              @Override
              public void onAnimationStart(Animator animation) {
              }

              @Override
              public void onAnimationEnd(Animator animation) {
                view.setBackground(background);

                // Clearing the position stops a later getView for the same position, such as one
                // on scroll or refresh, from replaying the fade.
                viewPosToAnimate = -1;
                colorAnimation = null;
              }

              @Override
              public void onAnimationCancel(Animator animation) {

              }

              @Override
              public void onAnimationRepeat(Animator animation) {

              }
            });
            colorAnimation.start();
          }

          return view;
        }

        @Override
        public boolean hasStableIds() {
          return true;
        }

        @Override
        public long getItemId(int position) {
          // Positions at or past the count return 0 instead of reading an entry.
          if (position >= getCount()) {
            return 0;
          } else {
            LineItemEntry item = getItem(position);
            String key;
            // Group entries are keyed by the id of one of their line items and other entries by
            // bin name, so an entry that is neither kind would fail the cast.
            if (item instanceof LineItemEntry.LineItemGroupEntry) {
              key = ((LineItemEntry.LineItemGroupEntry) item).getLineItemGroup().aLineItem().getId();
            } else {
              key = ((LineItemEntry.LineItemBinEntry) item).getBinName();
            }
            if (!ids.containsKey(key)) {
              ids.put(key, lastId++);
            }
            return ids.get(key);
          }
        }
      };
      setListAdapter(adapter);
      getListView().setOnScrollListener(onScrollListener);
      // Starting as "at bottom" lets the first auto-scroll happen before the user has scrolled.
      currentScrolledToBottom = true;
    } else {
      adapter.clear();
      adapter.addAll(lineItemEntries);
    }

    // In customer mode, rows get no click handler and no visible selector; without auto-scroll,
    // the scrollbar is kept permanently shown.
    if (getOrderActivity().isCustomerMode()) {
      ListView l = getListView();
      l.setOnItemClickListener(null);
      l.setSelector(android.R.color.transparent);
      if (!autoScrollToBottom) {
        l.setScrollbarFadingEnabled(false);
        l.setScrollBarFadeDuration(0);
      }
    }

    if (animateLineItem != null) {
      animateLineItem(animateLineItem);
    }

    // Scrolls only when the user was already at the bottom, so reading earlier items is not
    // interrupted; posting lets the list take in the new data first.
    if (autoScrollToBottom && currentScrolledToBottom) {
      final ListView view = this.getListView();
      handler.post(new Runnable() {
        @Override
        public void run() {
          if (!adapter.isEmpty()) {
            view.setSelection(adapter.getCount() - 1);
          }
        }
      });
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;

    if (adapter != null) {
      // Redrawing makes the list call isEnabled again with the new flag.
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * Scans rows in order and takes the first group entry whose group contains this line item id;
   * bin entries are skipped, and the adapter must already exist.
   */
  public void animateLineItem(LineItem lineItem) {
    int idx = -1;
    String id = lineItem.getId();

    for (int i = 0; i < adapter.getCount(); i++) {
      LineItemEntry itemEntry = adapter.getItem(i);
      if (itemEntry instanceof LineItemEntry.LineItemGroupEntry) {
        LineItemGroup lineItemGroup = ((LineItemEntry.LineItemGroupEntry) itemEntry).getLineItemGroup();
        if (lineItemGroup.getLineItem(id) != null) {
          idx = i;
          break;
        }
      }
    }
    if (idx != -1) {
      animateLineItem = null;
      viewPosToAnimate = idx;
      // Forcing a redraw makes getView see viewPosToAnimate and start the fade; the posted check
      // scrolls only if the row lies outside the visible range and the fade has not already ended.
      adapter.notifyDataSetChanged();
      getListView().post(new Runnable() {
        @Override
        public void run() {
          if (viewPosToAnimate != -1) {
            if (viewPosToAnimate < getListView().getFirstVisiblePosition() || viewPosToAnimate > getListView().getLastVisiblePosition()) {
              getListView().setSelection(viewPosToAnimate);
            }
          }
        }
      });
    } else {
      // Not in the list yet; retried on the next update
      animateLineItem = lineItem;
    }
  }

  @Override
  public void onCloverChanged(Clover clover) {
    super.onCloverChanged(clover);
    update();
  }

  protected List<LineItemGroup> getGroupedLineItems() {
    // An explicit override wins; otherwise the clover setting decides whether line items are
    // grouped.
    return LineItemUtils.getGroupedLineItems(overrideGroupLineItems != null ? overrideGroupLineItems : clover.isGroupLineItems(), getOrder().getLineItems());
  }

  /**
   * Subclasses can return false to leave bin entries out of the list.
   */
  protected boolean isShowBins() {
    return true;
  }

  public boolean isEnabled() {
    return enabled;
  }

  public void setAutoScrollToBottom(boolean autoScrollToBottom) {
    this.autoScrollToBottom = autoScrollToBottom;
  }

  private boolean currentScrolledToBottom = true;
  private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
      // True when the last visible row is the last item; for example, first 5 plus 6 visible
      // equals 11 of 11 total.
      currentScrolledToBottom = firstVisibleItem + visibleItemCount == totalItemCount;
    }
  };

  public void setOverrideGroupLineItems(Boolean overrideGroupLineItems) {
    this.overrideGroupLineItems = overrideGroupLineItems;
  }
}
