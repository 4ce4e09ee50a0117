/*
 * Maps a merchant tender's label key to a fixed legacy tender value and gives each value a display
 * label. The MerchantTender overload reads the tender's labelKey and passes it to the String
 * overload, which does the matching.
 */
package com.calvotro.core.api;

import com.calvotro.core.api.tenders.MerchantTender;

/**
 * @deprecated in favor of {@link MerchantTender}.
 */
@Deprecated
public enum Tender {
  CASH,
  CHECK,
  CREDIT,
  EXTERNAL_CREDIT,
  PAY_WITH_SQUARE,
  LEVELUP,
  GENIUS,
  GIFTCARD,
  EXTERNAL_DEBIT,
  EXTERNAL_GIFTCARD,
  ARG_DISCOUNT_CARD,
  ;

  /**
   * generates legacy tender from merchant label key
   *
   * @param tender
   */
  public static Tender getLegacyTender (MerchantTender tender) {
    // A null tender yields null without reading labelKey.
    return tender == null ? null : getLegacyTender(tender.labelKey);
  }
  /**
   * generates legacy tender from merchant label key
   *
   * @param labelKey
   */
  public static Tender getLegacyTender(String labelKey) {
    if (labelKey == null ) return null;
    if (labelKey.equals("com.calvotro.tender.cash") ) return Tender.CASH;
    if (labelKey.equals("com.calvotro.tender.credit_card")) return Tender.CREDIT;
    if (labelKey.equals("com.calvotro.tender.check")) return Tender.CHECK;
    if (labelKey.equals("com.calvotro.tender.level_up")) return Tender.LEVELUP;
    if (labelKey.equals("com.calvotro.tender.external_gift_card")) return Tender.EXTERNAL_GIFTCARD;
    if (labelKey.equals("com.calvotro.tender.argentina.discount")) return Tender.ARG_DISCOUNT_CARD;
    // Any non-null key not matched above, including one that differs only in case, maps to
    // EXTERNAL_CREDIT, so null comes back only for a null key.
    return Tender.EXTERNAL_CREDIT;
  }

  public String label() {
    switch (this) {
      case CASH: return "Cash";
      case CHECK: return "Check";
      case CREDIT: return "Credit";
      case PAY_WITH_SQUARE: return "Pay with Square";
      case EXTERNAL_CREDIT: return "External Credit";
      case LEVELUP : return "LevelUp";
      case GENIUS: return "Genius";
      case GIFTCARD : return "Giftcard";
      case EXTERNAL_DEBIT: return "External Debit";
      case EXTERNAL_GIFTCARD: return "External Giftcard";
      // Only ARG_DISCOUNT_CARD reaches this branch, so its label is the constant name
      // "ARG_DISCOUNT_CARD".
      default: return this.name();
    }
  }
}
