package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that reports each real change of the displayed child.
 */
public class SpinFlipper extends ViewFlipper {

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
    // Reselecting the current child is a no-op, so the listener fires only on an actual flip.
    if (getDisplayedChild() != whichChild) {
      super.setDisplayedChild(whichChild);

      if (mOnFlipped != null)
        mOnFlipped.onFlipped(whichChild);
    }
  }

  public void setOnFlipped(OnFlipped onFlipped) {
    mOnFlipped = onFlipped;
  }

}
