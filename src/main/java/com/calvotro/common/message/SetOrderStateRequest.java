/*
 * Request carrying an order state as a free-form string, which createRequest stores unchecked.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetOrderStateRequest extends CoreBaseRequest {
  public String state;

  public static SetOrderStateRequest createRequest (String state) {
    SetOrderStateRequest request = new SetOrderStateRequest();
    request.state = state;
    return request;
  }
}
