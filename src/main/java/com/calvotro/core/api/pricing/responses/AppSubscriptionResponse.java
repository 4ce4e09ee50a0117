/*
 * Response body holding a single subscription plan in one public field.
 */
package com.calvotro.core.api.pricing.responses;

import com.calvotro.core.api.pricing.AppSubscription;

public class AppSubscriptionResponse {
  public AppSubscription appSubscription;
}
