/*
 * Merchant location record whose toString shows the name if there is one, and otherwise an address
 * built from its non-blank parts.
 */
package com.calvotro.common.base;

public class MerchantLocation {
  public String id;
  public String name;
  public String address1;
  public String address2;
  public String city;
  public String state;
  public String zip;
  public String country;
  public Integer taxRate;
  public String phoneNumber;

  public MerchantLocation() {
  }

  @Override
  public String toString() {
    // A name of only whitespace counts as missing. For example, address1 "1 Main St", address2
    // "Suite 4", city "Springfield", state "IL" and zip "62701" give "1 Main St, Suite 4", a
    // newline, then "Springfield, IL 62701".
    String str = "";
    if ((name == null) || (name.trim().equals(""))) {
      if (address1 != null && !address1.trim().equals("")) {
        str += address1;
      }
      if (address2 != null && !address2.trim().equals("")) {
        str += ", " + address2;
        str += "\n";
      }
      if (city != null && !city.trim().equals("")) {
        str += city;
        str += ", ";
      }
      if (state != null && !state.trim().equals("")) {
        str += state;
        str += " ";
      }
      if (zip != null && !zip.trim().equals("")) {
        str += zip;
      }
    } else {
      str = name;
    }
    return str;
  }
}
