// Stands in for the platform SDK: the merchant's postal address as the older (v1) API hands it over.
package com.calvotro.sdk.v1.merchant;

/**
 * The address properties of a merchant.
 */
public class MerchantAddress {
  private final String country;

  public MerchantAddress(String country) {
    this.country = country;
  }

  /** The two-letter country code, e.g. US or GB. */
  public String getCountry() {
    return country;
  }
}
