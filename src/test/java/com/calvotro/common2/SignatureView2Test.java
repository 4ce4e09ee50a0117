/*
 * Checks that SignatureView2 keeps points of a slow drag once the finger is far enough from the
 * last kept point, instead of dropping every one-pixel step.
 */
package com.calvotro.common2;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignatureView2Test {
  @Test
  public void aSlowDragOfOnePixelAMoveIsStillRecorded() {
    SignatureView2 view = new SignatureView2(RuntimeEnvironment.getApplication(), null);
    view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    for (int x = 11; x <= 20; x++) {
      // Each move is one pixel to the right, with an event time equal to x.
      view.onTouchEvent(MotionEvent.obtain(0, x, MotionEvent.ACTION_MOVE, x, 10, 0));
    }
    view.onTouchEvent(MotionEvent.obtain(0, 21, MotionEvent.ACTION_UP, 20, 10, 0));

    // the start and every point 2 pixels on from the last one kept: x = 10, 12, ... 20
    assertEquals(6, view.getSignature().getLastStroke().size());
  }
}
