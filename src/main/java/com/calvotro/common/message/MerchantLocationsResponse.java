/*
 * Holds a list of untyped location entries.
 */
package com.calvotro.common.message;

import java.util.List;

public class MerchantLocationsResponse {
  public List<Object> locations;
}
