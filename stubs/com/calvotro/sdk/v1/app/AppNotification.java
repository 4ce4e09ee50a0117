// Stands in for the platform SDK's app notification (com.calvotro.sdk.v1.app.AppNotification).
package com.calvotro.sdk.v1.app;

/**
 * A notification the cloud sends to one app: an event name and an optional payload (often JSON).
 */
public class AppNotification {
  public final String appEvent;
  public final String payload;

  public AppNotification(String appEvent, String payload) {
    this.appEvent = appEvent;
    this.payload = payload;
  }
}
