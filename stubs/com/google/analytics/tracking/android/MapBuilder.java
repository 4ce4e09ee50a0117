// Stands in for the Google Analytics v3 Android SDK (libGoogleAnalyticsServices), which Maven Central doesn't serve.
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the parameters of one hit (Measurement Protocol names); null values are left out.
 */
public class MapBuilder {
  private final Map<String, String> params = new HashMap<String, String>();

  public static MapBuilder createEvent(String category, String action, String label, Long value) {
    return new MapBuilder().set("&t", "event").set("&ec", category).set("&ea", action).set("&el", label)
        .set("&ev", value == null ? null : value.toString());
  }

  public static MapBuilder createTiming(String category, Long intervalInMilliseconds, String name, String label) {
    return new MapBuilder().set("&t", "timing").set("&utc", category)
        .set("&utt", intervalInMilliseconds == null ? null : intervalInMilliseconds.toString())
        .set("&utv", name).set("&utl", label);
  }

  public MapBuilder set(String name, String value) {
    if (value != null) {
      params.put(name, value);
    }
    return this;
  }

  public Map<String, String> build() {
    return new HashMap<String, String>(params);
  }
}
