/*
 * Postal address of a merchant whose toString joins the non-blank parts into one line; country and
 * phone number never appear in it.
 */
package com.calvotro.common.message;

public class MerchantAddress {
  public String state;
  public String city;
  public String zip;
  public String address1;
  public String address2;
  public String address3;
  public String phoneNumber;
  public String country;

  @Override
  public String toString() {
    // Blank or whitespace-only parts are skipped, kept parts are appended untrimmed; for example
    // "1 Main St", "Austin", "TX", "78701" gives "1 Main St, Austin, TX 78701", and with no zip it
    // ends "TX ".
    String asString = "";
    if (this.address1 != null && !this.address1.trim().equals("")) {
      asString += this.address1 + ", ";
    }
    if (this.address2 != null && !this.address2.trim().equals("")) {
      asString += this.address2 + ", ";
    }
    if (this.address3 != null && !this.address3.trim().equals("")) {
      asString += this.address3 + ", ";
    }
    if (this.city != null && !this.city.trim().equals("")) {
      asString += this.city + ", ";
    }
    if (this.state != null && !this.state.trim().equals("")) {
      asString += this.state + " ";
    }
    if (this.zip != null && !this.zip.trim().equals("")) {
      asString += this.zip;
    }

    return asString;
  }
}
