/*
 * Groups the types for employee clock events: EventRequest carries the event type with an override
 * time and account, and StatusResponse carries the resulting status.
 */
package com.calvotro.common.base;

import com.calvotro.core.CoreBaseRequest;

public class EmployeeClockEvent {
  public enum Status {
    CLOCKED_IN,
    CLOCKED_OUT
  }
  public enum Type {
    CLOCK_IN,
    CLOCK_OUT,
    CLOCK_BOTH
  }
  public static class EventRequest extends CoreBaseRequest {
    public Type type;
    public Long overrideTime;
    public String overrideAccount;
  }
  public static class StatusResponse {
    public Status status;
  }
}
