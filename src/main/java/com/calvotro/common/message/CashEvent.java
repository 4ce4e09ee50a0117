/*
 * Cash drawer event with its kind, time, employee, note, running total and change amount; Request
 * wraps one event for sending.
 */
package com.calvotro.common.message;

import com.calvotro.core.CoreBaseRequest;

public class CashEvent {
    public EventType type;
    public Long timestamp;
    public String employeeId;
    public String note;
    public Long total;
    public Long amountChange;

    public enum EventType {
        TRANSACTION,
        ADJUSTMENT,
        OPEN,
        COUNT,
        LOAD,
        UNLOAD;
    }

    /**
     * Holds one event; nothing is set by a factory, so the caller fills cashEvent.
     */
    public static class Request extends CoreBaseRequest {
        public CashEvent cashEvent;
    }
}
