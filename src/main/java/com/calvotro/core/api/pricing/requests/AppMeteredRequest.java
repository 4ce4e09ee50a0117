/*
 * Wraps one metered charge in a request on the common base type.
 */
package com.calvotro.core.api.pricing.requests;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.api.pricing.AppMetered;

public class AppMeteredRequest extends CoreBaseRequest {
  public AppMetered appMetered;
}
