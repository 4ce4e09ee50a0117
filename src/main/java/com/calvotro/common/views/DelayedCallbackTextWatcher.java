/*
 * Debounces edits: afterTextChanged drops any pending run of the callback and posts it again after
 * the delay.
 */
package com.calvotro.common.views;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Runs its callback once typing pauses: each change restarts the wait, so a burst of keys gives
 * one call.
 */
public class DelayedCallbackTextWatcher implements TextWatcher {
  public static final long DEFAULT_DELAY_MS = 300;

  /**
   * Bound to the main looper, so the callback always runs on the UI thread.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private final Runnable mCallback;
  private final long mDelay;

  public DelayedCallbackTextWatcher(Runnable callback) {
    this(callback, DEFAULT_DELAY_MS);
  }

  public DelayedCallbackTextWatcher(Runnable callback, long delayMs) {
    mCallback = callback;
    mDelay = delayMs;
  }

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }

  @Override
  public void afterTextChanged(Editable s) {
    // Removing first keeps at most one run pending; with the 300 ms default, keys at 0, 100 and
    // 250 ms give one call at 550 ms.
    mHandler.removeCallbacks(mCallback);
    mHandler.postDelayed(mCallback, mDelay);
  }
}
