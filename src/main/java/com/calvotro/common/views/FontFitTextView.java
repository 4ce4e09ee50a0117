package com.calvotro.common.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A text view that shrinks its text until it fits its width on one line.
 */
public class FontFitTextView extends TextView {
  /** The text is never made smaller than this, in pixels. */
  private static final float MIN_TEXT_SIZE = 8;

  private final Paint mTestPaint = new Paint();
  private final float mInitialTextSize;

  public FontFitTextView(Context context) {
    this(context, null);
  }

  public FontFitTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // A separate paint keeps trial sizes off the view's own paint, while matching its typeface and
    // settings.
    mTestPaint.set(getPaint());
    // The size from layout is the upper bound of every refit, so the text can grow back when it
    // gets room.
    mInitialTextSize = getTextSize();
  }

  /**
   * Sets on {@code view} the largest text size up to {@code maxTextSize} at which {@code text}
   * fits {@code width} less the view's padding, measuring with {@code testPaint}.
   */
  public static void refitText(TextView view, Paint testPaint, String text, float maxTextSize, int width) {
    if (width <= 0 || text == null) {
      return;
    }
    int available = width - view.getPaddingLeft() - view.getPaddingRight();
    float hi = maxTextSize;
    // This is the search floor. A max size below 8 px is used as is.
    float lo = Math.min(MIN_TEXT_SIZE, maxTextSize);
    testPaint.setTextSize(hi);
    if (testPaint.measureText(text) > available) {
      // binary search down to half a pixel
      while (hi - lo > 0.5f) {
        float size = (hi + lo) / 2;
        testPaint.setTextSize(size);
        if (testPaint.measureText(text) > available) {
          hi = size;
        } else {
          lo = size;
        }
      }
      // lo is the largest size known to fit, or the floor. The result can be up to half a pixel
      // under the best fit.
      hi = lo;
    }
    view.setTextSize(TypedValue.COMPLEX_UNIT_PX, hi);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    refitText(this, mTestPaint, getText().toString(), mInitialTextSize, MeasureSpec.getSize(widthMeasureSpec));
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    // Only a width change can change the fit.
    if (w != oldw) {
      refitText(this, mTestPaint, getText().toString(), mInitialTextSize, w);
    }
  }
}
