/*
 * Request carrying the uuid of an order type as a string; createRequest stores it as given.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetOrderTypeRequest extends CoreBaseRequest {
  public String typeUuid;

  public static SetOrderTypeRequest createRequest (String typeUuid) {
    SetOrderTypeRequest request = new SetOrderTypeRequest();
    request.typeUuid = typeUuid;
    return request;
  }
}
