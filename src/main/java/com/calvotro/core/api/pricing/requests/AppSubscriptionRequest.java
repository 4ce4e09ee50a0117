/*
 * Wraps one subscription plan in a request on the common base type.
 */
package com.calvotro.core.api.pricing.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.pricing.AppSubscription;

public class AppSubscriptionRequest extends CoreBaseRequest {
  public AppSubscription appSubscription;
}
