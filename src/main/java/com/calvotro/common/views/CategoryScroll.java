/*
 * Horizontal scroll view that reports to a PositionListener on every scroll change. It reports
 * whether the left and right arrows should be enabled and whether arrows are needed at all. The
 * listener also supplies the content view whose width is compared with this view's width.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

public class CategoryScroll extends HorizontalScrollView {

  /**
   * Must be set before any scroll happens, since onScrollChanged calls it unconditionally.
   */
  private PositionListener listener;

  public CategoryScroll(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public CategoryScroll(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CategoryScroll(Context context) {
    super(context);
  }

  public void setPositionListener(PositionListener listener) {
    this.listener = listener;
  }

  public static interface PositionListener {
    public View implementScrolledView();
    public void onLeftArrowEnabled(boolean enabled);
    public void onRightArrowEnabled(boolean enabled);
    public void onArrowsRequired(boolean required);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);

    // If we reached the start
    if (l == 0) {
      listener.onLeftArrowEnabled(false);
    }
    else {
      listener.onLeftArrowEnabled(true);
    }

    View scrollChild = listener.implementScrolledView();

    // With no child to measure, only the left-arrow state is reported.
    if (scrollChild == null)
      return;

    Rect rect = new Rect();
    scrollChild.getDrawingRect(rect);

    // Are the scrolling arrows needed?
    if (rect.width() == getWidth()) {
      listener.onArrowsRequired(false);
    }
    else {
      listener.onArrowsRequired(true);
    }

    // If we reached the end
    if (rect.width() - l == getWidth()) {
      listener.onRightArrowEnabled(false);
    }
    else {
      listener.onRightArrowEnabled(true);
    }
  }
}
