/*
 * Request carrying an open map from property names to values of any type.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

import java.util.Map;

public class SetPropertiesRequest extends CoreBaseRequest {
  public Map<String, Object> properties;
}
