/*
 * Wraps a single ServiceCharge in one public field, with a no-argument constructor.
 */
package com.calvotro.core.api.servicecharge.respones;

import com.calvotro.core.api.servicecharge.ServiceCharge;

public class ServiceChargeResponse {
  public ServiceCharge serviceCharge;          // The provided serviceCharge
	public ServiceChargeResponse() {
		
	}
}
