/*
 * Carries a start timestamp, an end timestamp and a title. newInstance copies all three arguments
 * without checking them, so nulls pass through.
 */
package com.calvotro.core;

public class DateRangeRequest extends CoreBaseRequest {
    public Long startTimestamp;
    public Long endTimestamp;
    public String title;

    public static DateRangeRequest newInstance(Long startTimestamp, Long endTimestamp, String title) {
        DateRangeRequest request = new DateRangeRequest();
        request.startTimestamp = startTimestamp;
        request.endTimestamp = endTimestamp;
        request.title = title;
        return request;
    }
}
