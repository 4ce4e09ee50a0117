/*
 * Content type whose values are JSONObjects, built over a given Projection.
 */
package com.calvotro.content;

import org.json.JSONObject;

public class JsonContentType extends AbstractContentType<JSONObject> {
  public JsonContentType(Projection projection) {
    super(projection);
  }
}
