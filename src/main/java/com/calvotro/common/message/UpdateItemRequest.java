/*
 * Request wrapping one ClientItem, built by newInstance, which stores the item reference as given.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ClientItem;
import com.calvotro.core.CoreBaseRequest;

public class UpdateItemRequest extends CoreBaseRequest {
  public ClientItem item;

  public static UpdateItemRequest newInstance(ClientItem item) {
    UpdateItemRequest request = new UpdateItemRequest();
    request.item = item;
    return request;
  }
}
