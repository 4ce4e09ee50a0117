// Stands in for the platform SDK: a merchant's custom (combo) discount, as its cloud API gives it.
package com.calvotro.sdk.api;

import java.util.List;

/** A combo: the discount amount applies once an order holds items of all these categories. */
public class CustomDiscount {
  public String id;
  public String name;
  public Long amount;
  public List<String> categories;
}
