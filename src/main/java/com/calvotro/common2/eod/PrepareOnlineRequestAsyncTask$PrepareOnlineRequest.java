/*
 * Results of preparing an end-of-day online request: success, unsent void, or missing trace
 * number.
 */
package com.calvotro.common2.eod;

public interface PrepareOnlineRequestAsyncTask$PrepareOnlineRequest extends WeakReferenceAsyncTask$WeakReferenceListener {

  void prepareOnlineRequestSuccess(EndOfDayDO endOfDayDO);

  void voidTransactionNotSent();

  void missingTraceNbr();
}
