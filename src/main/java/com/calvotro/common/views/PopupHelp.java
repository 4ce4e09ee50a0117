/*
 * Shows a help text inside a frame that starts hidden and slides open or shut each time toggle is
 * called. The text comes from the android:text resource attribute or from setText. Opening
 * measures the full height and then grows the frame from zero over 250 ms. Closing shrinks the
 * frame from its current measured height and hides it when the animation ends.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calvotro.common.R;

public class PopupHelp extends FrameLayout {

  /**
   * Starts false to match the GONE visibility that every constructor sets, and flips before each
   * animation starts.
   */
  private boolean shown = false;
  private TextView textView;

  /**
   * No attributes here, so init runs without any and only the layout defaults apply.
   */
  public PopupHelp(Context context) {
    super(context);
    // Hidden until the first toggle, so the help takes no room in the layout.
    setVisibility(View.GONE);
    init(context, null);
  }

  public PopupHelp(Context context, AttributeSet attrs) {
    super(context, attrs);
    setVisibility(View.GONE);
    init(context, attrs);
  }

  public PopupHelp(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setVisibility(View.GONE);
    init(context, attrs);
  }

  private void init(Context context, AttributeSet attrs) {
    inflate(context, R.layout.popup_help, this);

    TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.PopupHelp);
    // In the layout editor textView is never looked up, so getTextView returns null there.
    if (!isInEditMode()) {
      textView = (TextView) findViewById(R.id.help_text);
      // Only a string resource reference is read. If the attribute is absent, -1 comes back and
      // the layout's own text is kept.
      int text = a.getResourceId(R.styleable.PopupHelp_android_text, -1);
      if (text != -1) {
        setText(context.getString(text));
      }
    }
  }

  public void setText(CharSequence text) {
    textView.setText(text);
  }
  
  public TextView getTextView() {
      return textView;
  }

  public void toggle() {
    // Flips the flag first and passes the new value, so a true result expands the view and a false
    // result collapses it.
    toggle(shown = !shown);
  }

  private void toggle(boolean e) {
    if (!e) {
      collapse();
    } else {
      expand();
    }
  }

  private void expand() {
      // 1st argument: Match parent, because the parents width is fixed. (e.g. the visible screen width)
      // 2nd argument: Wrap content, because it's currently collapsed to the height of 0.
      measure(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      final int targetHeight = getMeasuredHeight();
      // Starts at zero so the first frame does not flash the full height once the view becomes
      // visible.
      getLayoutParams().height = 0;
      setVisibility(View.VISIBLE);
  
      Animation a = new Animation()
      {
          @Override
          protected void applyTransformation(float interpolatedTime, Transformation t) {
              // With targetHeight 200, time 0.5 gives 100. The last frame switches to WRAP_CONTENT
              // so later text changes can still resize the view.
              getLayoutParams().height = (interpolatedTime == 1) ? LayoutParams.WRAP_CONTENT  : (int)(targetHeight * interpolatedTime);
              requestLayout();
          }
  
          @Override
          public boolean willChangeBounds() {
              return true;
          }
      };
  
      a.setDuration(250);
      startAnimation(a);
  }

  private void collapse() {
      // Taken from the last layout pass, so the collapse starts from the height currently on
      // screen.
      final int initialHeight = getMeasuredHeight();
  
      Animation a = new Animation()
      {
          @Override
          protected void applyTransformation(float interpolatedTime, Transformation t) {
              if(interpolatedTime == 1) {
                  setVisibility(View.GONE);
              } else {
                  // With initialHeight 200, time 0.25 gives 200 - 50 = 150. The last frame hides
                  // the view instead of setting zero.
                  getLayoutParams().height = initialHeight - (int)(initialHeight * interpolatedTime);
                  requestLayout();
              }
          }
  
          @Override
          public boolean willChangeBounds() {
              return true;
          }
      };
  
      a.setDuration(250);
      startAnimation(a);
  }

}
