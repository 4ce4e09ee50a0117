/*
 * Plain mutable holder for one metered charge: an id, a long amount, an action label and an active
 * flag, set directly or through the constructor.
 */
package com.calvotro.core.api.pricing;

public class AppMetered {

  public static final int MAX_LENGTH_ACTION = 40;

  public String id;
  public long amount;
  public String action;
  public boolean active;

  public AppMetered() {
  }

  public AppMetered(final String id,
                    final long amount,
                    final String action,
                    final boolean active) {
    this.id = id;
    this.amount = amount;
    this.action = action;
    this.active = active;
  }
}
