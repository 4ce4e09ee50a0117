/*
 * Request carrying a pay type as the name string of the enum constant.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.PayType;
import com.calvotro.core.CoreBaseRequest;

public class SetPayTypeRequest extends CoreBaseRequest {
  public String payType;

  public static SetPayTypeRequest createRequest (PayType payType) {
    SetPayTypeRequest request = new SetPayTypeRequest();
    // name() throws NullPointerException when payType is null.
    request.payType = payType.name();
    return request;
  }
}
