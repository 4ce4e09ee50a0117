// Stands in for the platform SDK: the shared Jackson mapper.
package com.calvotro.sdk;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.OutputStream;

public class Json {

  /** Ignores members a class does not declare, so newer JSON still reads. */
  public static final ObjectMapper mapper = new ObjectMapper()
      .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

  public static void write(OutputStream out, Object value) throws IOException {
    mapper.writeValue(out, value);
  }
}
