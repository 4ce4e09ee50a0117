/*
 * Request carrying one title string.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class AddTitleRequest extends CoreBaseRequest {
  public String title;

  /**
   * Stores the given title as is, null included.
   */
  public static AddTitleRequest createRequest(String title) {
    AddTitleRequest addTitleRequest = new AddTitleRequest();
    addTitleRequest.title = title;
    return addTitleRequest;
  }
}
