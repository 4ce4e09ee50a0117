/*
 * Request carrying one test-mode flag, set by createRequest; a bare instance reads false.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class SetTestModeRequest extends CoreBaseRequest {
  public boolean testMode;

  public static SetTestModeRequest createRequest (boolean testMode) {
    SetTestModeRequest request = new SetTestModeRequest();
    request.testMode = testMode;
    return request;
  }
}
