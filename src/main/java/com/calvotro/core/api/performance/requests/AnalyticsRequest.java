/*
 * Request payload whose AnalyticInfo fields describe one event: source location, time, app
 * version, message and stack trace.
 */
package com.calvotro.core.api.performance.requests;

import com.calvotro.core.CoreBaseRequest;

import java.util.List;

public class AnalyticsRequest extends CoreBaseRequest {

  public static class AnalyticInfo {
    public String type;
    public String packageName;
    public String className;
    public String methodName;
    /**
     * Defaults to 2 unless the sender overwrites it.
     */
    public Integer versionNumber = 2;
    public Long eventTime;
    public Long appVersionCode;
    public String message;
    public String fullStackTrace;
    public String serialNumber;

    @Deprecated
    public String exceptionMessage;
    public List<String> messageParameters;
  }
}
