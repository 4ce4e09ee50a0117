/*
 * Holds the shift service action string; the private constructor stops instances being made.
 */
package com.calvotro.common2.shift;

public class ShiftIntent {
  public static final String ACTION_SHIFT_SERVICE = "com.calvotro.common.intent.action.SHIFT_SERVICE";

  private ShiftIntent() {
  }
}
