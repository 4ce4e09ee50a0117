/*
 * Request carrying one flag marking a manual transaction, set through createRequest; a bare
 * instance leaves it false.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetManualTransactionRequest extends CoreBaseRequest {
  public boolean manualTransaction;

  public static SetManualTransactionRequest createRequest (boolean manualTransaction) {
    SetManualTransactionRequest request = new SetManualTransactionRequest();
    request.manualTransaction = manualTransaction;
    return request;
  }
}
