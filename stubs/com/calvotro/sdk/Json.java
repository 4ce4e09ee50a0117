// Stands in for the platform SDK's JSON helper (com.calvotro.sdk.Json).
package com.calvotro.sdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * The shared Jackson mapper; unknown properties are skipped when reading.
 */
public class Json {
  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
}
