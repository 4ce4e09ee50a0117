package com.calvotro.common.activities;

/**
 * Lets a fragment refresh only when actually displayed, not while backgrounded.
 */
public interface ShowableFragment {
  /** An interface that allows Fragments to be informed when they are displayed. Used to
   *  avoid Fragments updating when their Activity (or this Fragment) are backgrounded.
   */
  void onShow();
}
