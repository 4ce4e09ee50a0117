package com.calvotro.core.api.tip_suggestions;

/**
 * A tip the merchant offers at checkout, as a percentage of the amount.
 */
public class TipSuggestion {
  public String id;
  public String name;
  public Long percentage;
  public Boolean isEnabled;
}
