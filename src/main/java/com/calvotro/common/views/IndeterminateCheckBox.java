/*
 * Image check box with three states: 1 for checked, -1 for unchecked and 0 for indeterminate.
 * setState checks the new value and stores it. It then sets the indeterminate drawable for 0 or
 * the plain check drawable otherwise. Next it refreshes the drawable state, so state_checked is
 * added only for 1, and finally it notifies the listener. A click runs toggle before the normal
 * click handling.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.calvotro.common.R;

public class IndeterminateCheckBox extends ImageView implements Checkable {
  private int state = -1;
  private StateChangeListener listener;
  private static final int[] CHECKED_STATE_SET = { android.R.attr.state_checked };

  public IndeterminateCheckBox(Context context) {
    this(context, null);
  }

  public IndeterminateCheckBox(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public IndeterminateCheckBox(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    // setState(-1) would return early because the value is unchanged, so the background is applied
    // directly here.
    state = -1;
    refreshDrawableInternal();
  }

  @Override
  public boolean performClick() {
    // The state changes before super.performClick, so click listeners already see the new state.
    toggle();
    return super.performClick();
  }

  @Override
  public int[] onCreateDrawableState(int extraSpace) {
    // Reserves one slot in the state array so that mergeDrawableStates has room for state_checked.
    final int additionalStates = 1;
    int[] drawableState = super.onCreateDrawableState(extraSpace + additionalStates);
    if (isChecked()) {
      mergeDrawableStates(drawableState, CHECKED_STATE_SET);
    }
    return drawableState;
  }

  public void setState(int state) {
    // Setting the same state does nothing, so the listener fires only on a real change.
    if (this.state == state) {
      return;
    }
    // The check runs after the equality test; a bad value such as 2 throws before anything is
    // stored.
    if (state != 1 && state != -1 && state != 0) {
      throw new IllegalArgumentException("unsupported state");
    }
    this.state = state;
    refreshDrawableInternal();
    if (listener != null) {
      listener.onStateChanged(this.state);
    }
  }

  private void refreshDrawableInternal() {
    if (state == 0) {
      setBackground(getContext().getResources()
          .getDrawable(R.drawable.btn_check_indeterminate));
    } else {
      setBackground(getContext().getResources().getDrawable(R.drawable.btn_check_holo_light));
    }
    refreshDrawableState();
  }

  public void setListener(StateChangeListener listener) {
    this.listener = listener;
  }

  @Override public void setChecked(boolean checked) {
    // false maps to -1, so setChecked can never produce the indeterminate state.
    setState(checked ? 1 : -1);
  }

  @Override public boolean isChecked() {
    return state == 1;
  }

  @Override public void toggle() {
    // Toggle never returns to indeterminate: 0 goes to 1, 1 goes to -1, and -1 goes to 1.
    if (isIndeterminate()) {
      setState(1);
    } else {
      setState(isChecked() ? -1 : 1);
    }
  }

  public boolean isIndeterminate() {
    return state == 0;
  }

  public int getState() {
    return state;
  }

  public interface StateChangeListener {
    public void onStateChanged(int state);
  }
}
