/*
 * Thin static facade that forwards each merchant-tender lookup (all tenders, by key type, or by
 * UUID) unchanged to TenderUtils and returns its result.
 */
package com.calvotro.common2;

import com.calvotro.common.util.TenderUtils;
import com.calvotro.common2.clover.Clover;
import com.calvotro.core.MerchantTenderWrapper;

import java.util.List;

public class MerchantTenderHelper {

  public static List<MerchantTenderWrapper> getMerchantTenders(Clover acm) {
    return TenderUtils.getMerchantTenders(acm);
  }

  public static MerchantTenderWrapper getMerchantTenderOfKeyType(Clover acm, String keyType) {
    return TenderUtils.getMerchantTenderOfKeyType(acm, keyType);
  }

  public static MerchantTenderWrapper getMerchantTender(Clover clover, String uuid) {
    return TenderUtils.getMerchantTender(clover, uuid);
  }
}
