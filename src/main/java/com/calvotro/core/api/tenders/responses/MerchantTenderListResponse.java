/*
 * Response holding a list of MerchantTender values in one public field.
 */
package com.calvotro.core.api.tenders.responses;

import com.calvotro.core.api.tenders.MerchantTender;

import java.util.List;

public class MerchantTenderListResponse {

  public List<MerchantTender> tenders;
}
