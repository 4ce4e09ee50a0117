/*
 * Pairs a JSON creator for a JSONifiable type with a JsonContentType built from the given
 * projection; neither field is read within this class.
 */
package com.calvotro.common2;

import com.calvotro.content.JsonContentType;
import com.calvotro.content.Projection;
import com.calvotro.sdk.JSONifiable;

public class CloverContentType<T extends JSONifiable> {
  private JSONifiable.Creator<T> mCreator;
  private JsonContentType mJsonType;

  public CloverContentType(JSONifiable.Creator<T> creator, Projection projection) {
    super();
    mCreator = creator;
    mJsonType = new JsonContentType(projection);
  }

}
