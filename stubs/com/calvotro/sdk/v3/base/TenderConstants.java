// Stands in for the platform SDK: the label keys of the platform's own (system) tenders.
package com.calvotro.sdk.v3.base;

public class TenderConstants {
  public static final String SYSTEM_PREFIX = "com.calvotro.tender.";
  public static final String CASH = SYSTEM_PREFIX + "cash";
  public static final String CREDIT_CARD = SYSTEM_PREFIX + "credit_card";
  public static final String DEBIT_CARD = SYSTEM_PREFIX + "debit_card";

  public static boolean isSystemTender(String labelKey) {
    return labelKey != null && labelKey.startsWith(SYSTEM_PREFIX);
  }

  public static boolean isSystemDebitCard(String labelKey) {
    return DEBIT_CARD.equals(labelKey);
  }

  public static boolean isCreditOrDebit(String labelKey) {
    return CREDIT_CARD.equals(labelKey) || DEBIT_CARD.equals(labelKey);
  }
}
