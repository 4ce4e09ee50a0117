/*
 * Wraps a list of ServiceCharge objects in one public field; the no-argument constructor leaves it
 * null.
 */
package com.calvotro.core.api.servicecharge.respones;

import com.calvotro.core.api.servicecharge.ServiceCharge;

import java.util.List;

public class ServiceChargesResponse {
  public List<ServiceCharge> serviceCharges;          // The provided serviceCharges
	public ServiceChargesResponse() {
		
	}
}
