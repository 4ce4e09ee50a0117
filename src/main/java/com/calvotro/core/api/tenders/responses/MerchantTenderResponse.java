/*
 * Response holding a single MerchantTender in one public field.
 */
package com.calvotro.core.api.tenders.responses;

import com.calvotro.core.api.tenders.MerchantTender;

public class MerchantTenderResponse {

  public MerchantTender tender;
}
