/*
 * A FrameLayout that reads its styled attributes into fields and then inflates its own child
 * layout into itself, keeping a reference to the inner container view. The one- and two-argument
 * constructors hand off to the three-argument one, so attribute reading always comes before
 * inflation.
 */
package com.calvotro.remote.order.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.calvotro.remote.order.R;

public class ContactlessLogoLayout extends FrameLayout {
  private ViewGroup multipleListViews;

  /**
   * These defaults match the fallbacks passed to the TypedArray reads, so a view built from code
   * with null attrs ends up with the same values.
   */
  private int maxItemsPerLine = 3;
  private int paddintBetweenItems = 0;
  private boolean useLargeLogos = false;
  private boolean useBlackLogos = false;
  private boolean solidLogos = false;

  public ContactlessLogoLayout(Context context) {
    this(context, null);
  }

  public ContactlessLogoLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ContactlessLogoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    readStyleParameters(context, attrs);
    init();
  }

  protected void init() {
    // Passing true attaches the inflated layout as children of this view, which lets findViewById
    // on the next line find the container.
    LayoutInflater.from(getContext()).inflate(R.layout.layout_contactless_logos, this, true);
    multipleListViews = (ViewGroup) findViewById(R.id.multiple_lists_layout);
  }

  private void readStyleParameters(Context context, AttributeSet attrs) {
    TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ContactlessLogoLayout);

    try {
      maxItemsPerLine = array.getInteger(R.styleable.ContactlessLogoLayout_max_items_per_line, 3);
      paddintBetweenItems = array.getDimensionPixelSize(R.styleable.ContactlessLogoLayout_padding_between_items, 0);
      useLargeLogos = array.getBoolean(R.styleable.ContactlessLogoLayout_large_logos, false);
      useBlackLogos = array.getBoolean(R.styleable.ContactlessLogoLayout_black_logos, false);
    } finally {
      array.recycle();
    }
  }

}
