/*
 * Request wrapping one ClientItem.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.ClientItem;
import com.calvotro.core.CoreBaseRequest;

public class CreateItemRequest extends CoreBaseRequest {

  public ClientItem item;

  /**
   * Stores the given item reference directly; a null item yields a request with no item.
   */
  public static CreateItemRequest newInstance(ClientItem item) {
    CreateItemRequest request = new CreateItemRequest();
    request.item = item;
    return request;
  }
}
