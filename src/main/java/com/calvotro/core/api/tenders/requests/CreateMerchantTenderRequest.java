/*
 * Carries one MerchantTender in a request; createInstance builds the request and stores the tender
 * passed in, which may be null.
 */
package com.calvotro.core.api.tenders.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tenders.MerchantTender;

public class CreateMerchantTenderRequest extends CoreBaseRequest {
  public MerchantTender tender;

  public static CreateMerchantTenderRequest createInstance(MerchantTender merchantTenders) {
    CreateMerchantTenderRequest req = new CreateMerchantTenderRequest();
    req.tender = merchantTenders;
    return req;
  }
}
