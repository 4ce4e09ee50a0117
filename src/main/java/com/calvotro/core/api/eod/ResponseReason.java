package com.calvotro.core.api.eod;

/**
 * Each constant carries a display description used for lookup.
 */
public enum ResponseReason {
  DIFFERENCES_IN_TOTAL ("Difference in Totals"),
  TOTALS_UNAVAILABLE   ("Totals Unavailable"),
  @Deprecated
  MISSING_TRANSACTION  ("Missing Transaction");

  ResponseReason(final String value) {
    this.value = value;
  }
  private String value;
  // Looks up a reason by its description, ignoring case; null if none matches
  public static ResponseReason getResponseReason(String str) {
    for (ResponseReason reason : ResponseReason.values()) {
      if (reason.value.equalsIgnoreCase(str)) {
        return reason;
      }
    }
    return null;
  }
}
