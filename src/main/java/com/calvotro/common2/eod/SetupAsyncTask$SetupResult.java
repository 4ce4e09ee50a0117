/*
 * Callback receiving the end-of-day data once setup completes.
 */
package com.calvotro.common2.eod;

public interface SetupAsyncTask$SetupResult extends WeakReferenceAsyncTask$WeakReferenceListener {
  void onSetupComplete(EndOfDayDO endOfDayDO);
}
