/*
 * Response body holding a single metered charge in one public field.
 */
package com.calvotro.core.api.pricing.responses;

import com.calvotro.core.api.pricing.AppMetered;

public class AppMeteredResponse {
  public AppMetered appMetered;
}
