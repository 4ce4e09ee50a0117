package com.calvotro.common.appcompat.views.messagebar;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

/**
 * A bar that shows a content view at the bottom of a parent for a while: it slides in, lets the
 * content animate its parts in, and on dismiss (or when its time is up) does the reverse and
 * leaves the parent.
 */
public abstract class BaseBottomBar<B extends BaseBottomBar<B>> {
  /** The content's side of the animations. */
  public interface ContentViewCallback {
    void animateContentIn(int delay, int duration);

    void animateContentOut(int delay, int duration);
  }

  /** Stays until dismissed. */
  public static final int LENGTH_INDEFINITE = -2;
  /**
   * Shown times in milliseconds, handed to postDelayed.
   */
  public static final int LENGTH_SHORT = 1500;
  public static final int LENGTH_LONG = 2750;

  static final int ANIMATION_DURATION = 250;
  static final int ANIMATION_FADE_DURATION = 180;

  /**
   * Shared by all bars, so the timed dismiss runs on the main thread.
   */
  private static final Handler HANDLER = new Handler(Looper.getMainLooper());

  private final ViewGroup parent;
  private final View view;
  private final ContentViewCallback contentViewCallback;
  private int duration = LENGTH_SHORT;
  private final Runnable dismissRunnable = new Runnable() {
    @Override
    public void run() {
      dismiss();
    }
  };

  protected BaseBottomBar(ViewGroup parent, View content, ContentViewCallback contentViewCallback) {
    this.parent = parent;
    this.view = content;
    this.contentViewCallback = contentViewCallback;
  }

  @SuppressWarnings("unchecked")
  public B setDuration(int duration) {
    // Takes effect at the next show().
    this.duration = duration;
    return (B) this;
  }

  public int getDuration() {
    return duration;
  }

  public View getView() {
    return view;
  }

  public boolean isShown() {
    return view.getParent() == parent;
  }

  /**
   * Calling this again while shown replays the slide-in and restarts the timer. The content fades
   * in over the last 180 ms of the 250 ms slide, after a delay of 250 - 180 = 70.
   */
  public void show() {
    if (!isShown()) {
      parent.addView(view);
    }
    view.setTranslationY(parent.getHeight());
    view.animate().translationY(0).setDuration(ANIMATION_DURATION).start();
    contentViewCallback.animateContentIn(ANIMATION_DURATION - ANIMATION_FADE_DURATION, ANIMATION_FADE_DURATION);
    // Removing first keeps one pending dismiss per bar, so a repeated show resets the time instead
    // of adding a second dismiss.
    HANDLER.removeCallbacks(dismissRunnable);
    if (duration != LENGTH_INDEFINITE) {
      HANDLER.postDelayed(dismissRunnable, duration);
    }
  }

  public void dismiss() {
    // Cleared first so a timed dismiss can't follow a manual one.
    HANDLER.removeCallbacks(dismissRunnable);
    if (!isShown()) {
      return;
    }
    contentViewCallback.animateContentOut(0, ANIMATION_FADE_DURATION);
    view.animate().translationY(view.getHeight()).setDuration(ANIMATION_DURATION)
        .withEndAction(new Runnable() {
          @Override
          public void run() {
            // The view leaves the parent only once it has slid out, so isShown() stays true during
            // the slide.
            parent.removeView(view);
          }
        }).start();
  }
}
