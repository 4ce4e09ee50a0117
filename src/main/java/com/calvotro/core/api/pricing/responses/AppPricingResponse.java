/*
 * Response body listing metered charges and subscription plans side by side as two separate lists.
 */
package com.calvotro.core.api.pricing.responses;

import com.calvotro.core.api.pricing.AppMetered;
import com.calvotro.core.api.pricing.AppSubscription;

import java.util.List;

public class AppPricingResponse {
  public List<AppMetered> appMetereds;
  public List<AppSubscription> appSubscriptions;
}
