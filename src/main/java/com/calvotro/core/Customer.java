/*
 * Plain data holder for a customer's id, names, start date and marketing consent.
 */
package com.calvotro.core;

import java.util.Date;

public class Customer {
	
	public String id;
	public String firstName;
	public String lastName;
	public Date customerSince;
	public boolean marketingAllowed;
	
}
