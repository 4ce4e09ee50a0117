/*
 * Makes the end compound drawable of an auto-complete field act as a button. onTouchEvent checks
 * whether a touch falls in a strip as wide as that drawable, just inside the right padding. There,
 * every event is consumed and only the lift-off calls the listener; elsewhere the field handles
 * the touch as usual.
 */
package com.calvotro.common.appcompat.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field whose right (end) compound drawable is a button: a tap on it goes to the
 * listener set with setRightDrawableOnClickListener instead of moving the cursor.
 */
public class CustomAppCompatAutoCompleteTextView extends AppCompatAutoCompleteTextView {
  private OnClickListener rightDrawableOnClickListener;

  public CustomAppCompatAutoCompleteTextView(Context context) {
    super(context);
  }

  public CustomAppCompatAutoCompleteTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CustomAppCompatAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setRightDrawableOnClickListener(OnClickListener listener) {
    rightDrawableOnClickListener = listener;
  }

  @SuppressLint("ClickableViewAccessibility")
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Compound drawables come as left, top, right, bottom, so index 2 is the right one, null when
    // none is set.
    Drawable right = getCompoundDrawables()[2];
    // For a 300 px wide view with 16 px right padding and a 48 px drawable, touches at x of 236 or
    // more count.
    if (rightDrawableOnClickListener != null && right != null
        && event.getX() >= getWidth() - getPaddingRight() - right.getBounds().width()) {
      if (event.getAction() == MotionEvent.ACTION_UP) {
        rightDrawableOnClickListener.onClick(this);
      }
      // Down and move events are consumed too, so super never sees a gesture that ends on the
      // drawable.
      return true;
    }
    return super.onTouchEvent(event);
  }
}
