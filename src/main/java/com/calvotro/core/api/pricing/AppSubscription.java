/*
 * Plain mutable holder for one subscription plan's id, amount, name, description and active flag;
 * the two constants publish length limits of 20 for the name and 1024 for the description.
 */
package com.calvotro.core.api.pricing;

public class AppSubscription {

  public static final int MAX_LENGTH_NAME = 20;
  public static final int MAX_LENGTH_DESCRIPTION = 1024;

  public String id;
  public long amount;
  public String name;
  public String description;
  public boolean active;

  public AppSubscription() {
  }

  public AppSubscription(final String id,
                         final long amount,
                         final String name,
                         final String description,
                         final boolean active) {
    this.id = id;
    this.amount = amount;
    this.name = name;
    this.description = description;
    this.active = active;
  }
}
