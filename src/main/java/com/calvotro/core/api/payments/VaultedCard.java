package com.calvotro.core.api.payments;

import java.util.Map;

/**
 * A card kept by the gateway under a token, with what may be shown of it; extra holds "exp", the
 * expiration date.
 */
public class VaultedCard {
  public String first6;
  public String last4;
  public String cardholderName;
  public String token;
  public Map<String, String> extra;

  /**
   * Whether the card can be charged: it has a token, its first six and last four digits and an
   * expiration date.
   */
  public static boolean isValid(VaultedCard card) {
    return card.token != null && card.first6 != null && card.last4 != null
        && card.extra != null && card.extra.get("exp") != null;
  }
}
