package com.calvotro.common2.orders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

/**
 * EditText that tells its listener when the user closes the soft keyboard with the back key.
 */
public class ExtendedEditText extends EditText {

  public interface KeyboardClosedListener {
    void onKeyboardClosed(ExtendedEditText view);
  }

  /**
   * Null when none is set; back then behaves as in a plain EditText.
   */
  private KeyboardClosedListener keyboardClosedListener;

  public ExtendedEditText(Context context) {
    super(context);
  }

  public ExtendedEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ExtendedEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setOnKeyboardClosedListener(KeyboardClosedListener listener) {
    this.keyboardClosedListener = listener;
  }

  @Override
  public boolean onKeyPreIme(int keyCode, KeyEvent event) {
    // Back while the keyboard is up closes the keyboard before the activity sees the key.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && keyboardClosedListener != null) {
      // Fires once per press, on release. The key is still passed on below, so the keyboard closes
      // as usual.
      keyboardClosedListener.onKeyboardClosed(this);
    }
    return super.onKeyPreIme(keyCode, event);
  }
}
