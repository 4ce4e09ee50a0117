package com.calvotro.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateUtils;

/**
 * A utility class to compute exponential backoff intervals for tasks that need them. The task is asked to provide the result of the
 * previous iteration. A success resets the stored backoff and returns the default interval; a failure doubles the stored interval
 * up to a maximum.
 */
public class BackoffInterval {
  /**
   * All delays are in milliseconds. BASE is 2000, so LONG_DELAY is 60000 (60s), DEFAULT_DELAY is
   * 240000 (4 min) and MAX_DELAY is 480000 (8 min).
   */
  private static final long BASE = 2 * DateUtils.SECOND_IN_MILLIS;
  private static final long LONG_DELAY = BASE * 30;
  private static final long DEFAULT_DELAY = BASE * 120;
  private static final long MAX_DELAY = BASE * 240;

  /**
   * Holds the current interval under the key "interval", so the backoff state survives process
   * restarts.
   */
  private final SharedPreferences prefs;

  public enum ServerResult {
    SUCCESS,        // result is success, reset backoff and use the default interval
    FAILURE,        // result is failure, backoff exponentially
    /**
     * This mode only affects the first failure. Once a delay is stored, it doubles like FAILURE.
     */
    SERVICE_UNAVAILABLE   // result is 503, start from 60s, backoff exponentially
  }

  public BackoffInterval(Context context, String prefsName) {
    prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
  }

  private long get() {
    // A stored 0, or a missing key, means no failure since the last success.
    return prefs.getLong("interval", 0);
  }

  private void set(long value) {
    // apply() writes asynchronously, so a read straight after in the same process still sees the
    // new value.
    prefs.edit().putLong("interval", value).apply();
  }

  /**
   * Convenience overload: true maps to SUCCESS and false to FAILURE, so SERVICE_UNAVAILABLE cannot
   * be reached from here.
   */
  public long getNext(boolean success) {
    return getNext(success ? ServerResult.SUCCESS : ServerResult.FAILURE);
  }

  /**
   * Returns the delay before the next attempt and records it. It must be called once per attempt,
   * because each failure call doubles the stored value.
   */
  public long getNext(ServerResult backoffMode) {
    if (backoffMode == null) {
      throw  new IllegalArgumentException("null backoff mode");
    }
    if(backoffMode == ServerResult.SUCCESS) {
      set(0);
      // A success never returns a backoff value. It always returns the fixed 4-minute default and
      // clears the stored interval.
      return DEFAULT_DELAY;
    }

    long nextDelay = get();
    // Zero marks a fresh failure streak, so the starting delay depends on the mode.
    if (nextDelay == 0) {
      // First failure: a 503 starts with a longer delay than other failures
      if(backoffMode == ServerResult.SERVICE_UNAVAILABLE){
        nextDelay = LONG_DELAY;
      } else{
        nextDelay = BASE;
      }

    } else {
      // Failure sequence is 2s, 4s, 8s, ... 256s, then 480s, because 512s is capped. A 503 streak
      // runs 60s, 120s, 240s, 480s. The cap keeps the doubling from growing without bound.
      nextDelay = Math.min(MAX_DELAY, nextDelay * 2);
    }
    set(nextDelay);
    return nextDelay;
  }

  /**
   * Same value that getNext returns on success, for callers scheduling before any result is known.
   */
  public static long getDefaultInterval() {
    return DEFAULT_DELAY;
  }
}
