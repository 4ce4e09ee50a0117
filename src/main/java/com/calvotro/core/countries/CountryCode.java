package com.calvotro.core.countries;

/**
 * Countries by their ISO 3166-1 alpha-2 code, as merchants' country properties hold them.
 */
public enum CountryCode {
  US;

  public String getCountryCode() {
    return name();
  }
}
