// Stands in for the platform SDK: a merchant's LevelUp settings, kept as JSON text.
package com.calvotro.sdk;

import org.json.JSONException;
import org.json.JSONObject;

public class Levelup {
  private final JSONObject json;

  private Levelup(JSONObject json) {
    this.json = json;
  }

  /** Null when the text is not a JSON object. */
  public static Levelup Create(String encoded) {
    try {
      return new Levelup(new JSONObject(encoded));
    } catch (JSONException e) {
      return null;
    }
  }

  public String toJSONString() {
    return json.toString();
  }
}
