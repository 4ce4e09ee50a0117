/*
 * Sets up KeyPadView3 with the numpad and header layouts, and picks a black or red delete key. It
 * keeps the deprecated listener type working by wrapping it in a KeyPadViewInterface listener.
 */
package com.calvotro.common.views;

import android.content.Context;
import android.util.AttributeSet;

import com.calvotro.common.R;

public class KeyPadView2 extends KeyPadView3 {

  public KeyPadView2(Context context) {
    super(context);
  }

  public KeyPadView2(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public KeyPadView2(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  @Override
  protected int getNumPadLayout() {
    return R.layout.numpad;
  }

  @Override
  protected int getHeaderLayout() {
    return R.layout.keypad_view2_header;
  }

  @Deprecated
  public void setOnValueChangeListener(final OnValueChangeListener onValueChangeListener) {
    // Both values are passed unchanged to the deprecated listener.
    setOnValueChangeListener(new KeyPadViewInterface.OnValueChangeListener() {
      @Override
      public void onValueChange(String amountString, long amountValue) {
        onValueChangeListener.onValueChange(amountString, amountValue);
      }
    });
  }

  public void setDeleteKeyBlack(boolean isBlack) {
    // true selects the black delete selector and false selects the red one.
    setDeleteButtonBackground(isBlack ? R.drawable.keypad_selector_delete : R.drawable.keypad_selector_delete_red);
  }

  @Deprecated
  public interface OnValueChangeListener {
    public void onValueChange(String amountString, long amountValue);
  }
}
