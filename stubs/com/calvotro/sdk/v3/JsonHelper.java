// Stands in for the platform SDK: JSON conversions.
package com.calvotro.sdk.v3;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class JsonHelper {

  /** The object's members as strings; a null object gives null. */
  public static Map<String, String> toMap(JSONObject jsonObject) {
    if (jsonObject == null) {
      return null;
    }
    Map<String, String> map = new HashMap<String, String>();
    for (Iterator<String> keys = jsonObject.keys(); keys.hasNext(); ) {
      String key = keys.next();
      map.put(key, jsonObject.isNull(key) ? null : String.valueOf(jsonObject.opt(key)));
    }
    return map;
  }
}
