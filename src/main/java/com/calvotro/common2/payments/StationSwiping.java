/*
 * Declares callbacks for swiping being enabled and for the OK and cancel buttons.
 */
package com.calvotro.common2.payments;

public class StationSwiping
{
  public interface SwipingEnabledListener {
    void onSwipingEnabled();
    void onOkPressed();
    void onCancelPressed();
  }
}
