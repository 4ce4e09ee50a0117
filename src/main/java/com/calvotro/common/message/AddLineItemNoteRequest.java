/*
 * Request carrying a single line-item note string.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class AddLineItemNoteRequest extends CoreBaseRequest {

  public String note;

  /**
   * Stores the given text unchanged, null included.
   */
  public static AddLineItemNoteRequest createRequest(String lineItemNote) {
    AddLineItemNoteRequest request = new AddLineItemNoteRequest();
    request.note = lineItemNote;
    return request;
  }
}
