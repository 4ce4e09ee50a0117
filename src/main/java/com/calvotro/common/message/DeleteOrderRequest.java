/*
 * Request naming one order by id; the no-argument constructor leaves the id null.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class DeleteOrderRequest extends CoreBaseRequest {
  public String id;

  public DeleteOrderRequest() {
  }

  public DeleteOrderRequest(String id) {
    this.id = id;
  }
}
