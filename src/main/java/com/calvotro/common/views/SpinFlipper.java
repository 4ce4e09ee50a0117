/*
 * A ViewFlipper with three named children: a spinner, the content, and a blank view. It tells an
 * optional listener each time the shown child actually changes.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

public class SpinFlipper extends ViewFlipper {

  /**
   * These indexes assume the children are declared in this order.
   */
  public static final int CHILD_SPINNER = 0;
  public static final int CHILD_CONTENT = 1;
  public static final int CHILD_BLANK = 2;

  private OnFlipped mOnFlipped;

  public interface OnFlipped {
    void onFlipped(int whichChild);
  }

  public SpinFlipper(Context context) {
    super(context);
  }

  public SpinFlipper(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void setDisplayedChild(int whichChild) {
    // Asking for the child already on screen does nothing and fires no callback, so listeners only
    // hear real flips.
    if (getDisplayedChild() != whichChild) {
      super.setDisplayedChild(whichChild);

      // Called after the flip, so the listener sees the new child already displayed.
      if (mOnFlipped != null)
        mOnFlipped.onFlipped(whichChild);
    }
  }

  /** Child 0 of the flipper: the progress spinner. */
  public void showSpinner() {
    setDisplayedChild(CHILD_SPINNER);
  }

  /** Child 1 of the flipper: the content. */
  public void showContent() {
    setDisplayedChild(CHILD_CONTENT);
  }

  /** Child 2 of the flipper: an empty view. */
  public void showBlank() {
    setDisplayedChild(CHILD_BLANK);
  }

  public void setOnFlipped(OnFlipped onFlipped) {
    mOnFlipped = onFlipped;
  }

}
