package com.calvotro.common2.ga;

/**
 * Names of the timings sent to analytics.
 */
public enum TimingName {
  /** How long an activity was on screen, from onStart to onStop. */
  ACTIVITY_VISIBLE
}
