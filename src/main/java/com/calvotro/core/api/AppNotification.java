/*
 * Models an app-defined notification as an event name plus an optional string payload, and wraps
 * one in SendRequest for sending. toString keeps log output short by trimming long payloads.
 */
package com.calvotro.core.api;

import com.calvotro.core.CoreBaseRequest;
import com.calvotro.core.internal.Objects;

/**
 * A notification carrying an app-defined event and payload.
 */
public class AppNotification {

  public AppNotification() {}

  public AppNotification(final String appEvent, final String payload) {
    this.appEvent = appEvent;
    this.payload = payload;
  }

  public static class SendRequest extends CoreBaseRequest {
    public SendRequest() {}

    public SendRequest(final AppNotification notification) {
      this.notification = notification;
    }

    public AppNotification notification;
  }

  /**
   * Name of the event. App-defined.
   */
  public String appEvent;

  /**
   * Payload (if necessary). App-defined.
   */
  public String payload;

  @Override
  public String toString() {
    // A null payload stays null. A 150-character payload becomes its first 100 characters plus
    // "...", 103 in all. A payload of exactly 100 characters stays whole.
    String shortenedPayload = payload;
    final int maxPayloadLength = 100;
    if (shortenedPayload != null && shortenedPayload.length() > maxPayloadLength) {
      shortenedPayload = shortenedPayload.substring(0, maxPayloadLength) + "...";
    }
    return Objects.toStringHelper(this)
        .add("appEvent", appEvent)
        .add("payload", shortenedPayload)
        .toString();
  }
}
