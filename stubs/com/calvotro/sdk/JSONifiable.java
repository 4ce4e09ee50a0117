// Stands in for the platform SDK: an object whose state is a JSON object.
package com.calvotro.sdk;

import org.json.JSONObject;

public interface JSONifiable {

  JSONObject getJSONObject();

  /** Builds an instance from its JSON state. */
  interface Creator<T> {
    T create(JSONObject jsonObject);
  }
}
