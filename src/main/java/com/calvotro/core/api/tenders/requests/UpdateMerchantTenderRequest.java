/*
 * Carries one MerchantTender for an update; createInstance builds the request and assigns the
 * given tender to its public field.
 */
package com.calvotro.core.api.tenders.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.tenders.MerchantTender;

public class UpdateMerchantTenderRequest extends CoreBaseRequest {
  public MerchantTender tender;

  public static UpdateMerchantTenderRequest createInstance(MerchantTender tender) {
    UpdateMerchantTenderRequest req = new UpdateMerchantTenderRequest();
    req.tender = tender;
    return req;
  }
}
