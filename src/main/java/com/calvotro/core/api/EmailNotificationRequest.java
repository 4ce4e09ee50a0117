/*
 * Request whose params map carries loosely typed email values; EmailType lists one kind,
 * SWIPE_ENABLED.
 */
package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;

import java.util.Map;

public class EmailNotificationRequest extends CoreBaseRequest {
  public enum EmailType {
    SWIPE_ENABLED
  }

  public Map<String, Object> params;
}
