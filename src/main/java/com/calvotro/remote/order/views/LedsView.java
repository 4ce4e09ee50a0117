/*
 * A FrameLayout that inflates a layout chosen by the leds_layout attribute and keeps the four
 * child views it holds in an array, all starting disabled. The layout id is read first because
 * initView inflates from it.
 */
package com.calvotro.remote.order.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calvotro.remote.order.R;

public class LedsView extends FrameLayout {

  /**
   * Bound to the main looper and static, so every instance shares it and posted work runs on the
   * UI thread.
   */
  private static final Handler uiHandler = new Handler(Looper.getMainLooper());

  private final View[] leds = new View[4];
  private int nextLed = 0;

  private int ledsLayoutId;

  public LedsView(Context context) {
    this(context, null);
  }

  public LedsView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LedsView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    readAttributes(attrs);

    initView();
  }

  protected void readAttributes(AttributeSet attrs) {

    // With null attrs, as from the one-argument constructor, ledsLayoutId stays 0 and no layout
    // resource is chosen.
    if (attrs != null) {
      TypedArray theme = null;
      try {
        theme = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.LedsView, 0, 0);

        ledsLayoutId = theme.getResourceId(R.styleable.LedsView_leds_layout, 0);
      } finally {
        if (theme != null) {
          theme.recycle();
        }
      }
    }
  }

  protected void initView() {
    final View ledsView = inflate(getContext(), ledsLayoutId, null);

    leds[0] = ledsView.findViewById(R.id.led1);
    leds[1] = ledsView.findViewById(R.id.led2);
    leds[2] = ledsView.findViewById(R.id.led3);
    leds[3] = ledsView.findViewById(R.id.led4);

    for (int i = 0; i < leds.length; ++i) {
      leds[i].setEnabled(false);
    }
    addView(ledsView);
  }
}
