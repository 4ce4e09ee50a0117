/*
 * Carries one SystemTender in a request; createInstance builds the request and assigns the given
 * tender to its public field.
 */
package com.calvotro.core.api.tenders.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tenders.SystemTender;

public class CreateSystemTenderRequest extends CoreBaseRequest {
  public SystemTender tender;

  public static CreateSystemTenderRequest createInstance(SystemTender systemTender) {
    CreateSystemTenderRequest req = new CreateSystemTenderRequest();
    req.tender = systemTender;
    return req;
  }
}
