/*
 * Captures one analytics event, such as a logged message or exception, with its source class,
 * method, parameters, time, app version code and device serial. The main constructor reads the
 * package name and version from an optional Context. fromJson and toJSON move the event through
 * the shared JSON mapper. toAnalyticInfo and toAnalyticInfos copy events into the wire format of
 * an analytics request.
 */
package com.calvotro.common.message;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.calvotro.common.analytics.AnalyticType;
import com.calvotro.common.util.DeviceSerial;
import com.calvotro.core.api.performance.requests.AnalyticsRequest;
import com.calvotro.sdk.Json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AnalyticMessage {
  private AnalyticType type = null;
  private String pkg = null;
  private String cls = null;
  private String method = null;
  private String message = null;
  private String exception = null;
  private String trace = null;
  private Long time = null;
  private List<String> parameters = new ArrayList<String>();
  private String serial;
  /**
   * Stays null when no Context was given; getVersionCode() and the JSON then carry null.
   */
  private Integer versionCode = null;

  public AnalyticMessage() {
  }

  public AnalyticMessage(Context context, AnalyticType type, String cls, String method, String message, List<String> parameters, String exception, String trace) {
    this.type = type;
    this.pkg = context != null ? context.getPackageName() : null;
    this.cls = cls;
    this.method = method;
    this.message = message;
    this.parameters = parameters;
    this.exception = exception;
    this.trace = trace;
    // Timestamp is taken at construction in milliseconds since the epoch, not when the event is
    // sent.
    this.time = System.currentTimeMillis();
    // Without this guard a null Context would reach getPackageManager; versionCode then stays null
    // instead of -1.
    if (context != null) {
      this.versionCode = getVersionCode(context);
    }
    this.serial = DeviceSerial.get(context);
  }

  /**
   * Any failure in the package lookup, such as an unknown package name, yields -1, so -1 means
   * "lookup failed" while null means "no Context given".
   */
  private static int getVersionCode(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
      return packageInfo.versionCode;
    } catch (Exception e) {
      return -1;
    }
  }

  @Deprecated
  public AnalyticMessage(AnalyticType type, String pkg, String cls, String method, String message, String exception) {
    // Delegates with a null Context and null parameters and trace, so the time is still stamped
    // but no version code is read.
    this(null, type, cls, method, message, null, exception, null);
  }

  /**
   * Checked IOException from the mapper is rethrown as IllegalStateException, so callers get an
   * unchecked failure on malformed JSON; toJSON does the same on write.
   */
  public static AnalyticMessage fromJson(String json) {
    try {
      return Json.mapper.readValue(json, AnalyticMessage.class);
    } catch (IOException e) {
      throw new IllegalStateException(e);
    }
  }

  public String toJSON(){
    try {
      return Json.mapper.writeValueAsString(this);
    } catch (IOException e){
      throw new IllegalStateException(e);
    }
  }

  public AnalyticType getType() {
    return type;
  }

  public String getPkg() {
    return pkg;
  }

  public String getCls() {
    return cls;
  }

  public String getMethod() {
    return method;
  }

  public String getMessage() {
    return message;
  }

  public List<String> getParameters() {
    return parameters;
  }

  public String getException() {
    return exception;
  }

  public String getTrace() {
    return trace;
  }

  public Long getTime() {
    return time;
  }

  /**
   * Null after the deprecated constructor or JSON lacking the field, as toAnalyticInfo sends it.
   */
  public Integer getVersionCode() {
    return versionCode;
  }

  public String getSerial() {
    return serial;
  }

  public AnalyticsRequest.AnalyticInfo toAnalyticInfo() {
    AnalyticsRequest.AnalyticInfo analyticInfo = new AnalyticsRequest.AnalyticInfo();
    // The enum goes out by its constant name, and a missing type becomes null rather than failing.
    analyticInfo.type = type != null ? type.name() : null;
    analyticInfo.packageName = pkg;
    analyticInfo.className = cls;
    analyticInfo.methodName = method;
    analyticInfo.exceptionMessage = exception;
    analyticInfo.fullStackTrace = trace;
    analyticInfo.message = message;
    // The list is copied, so later changes to this message's parameters do not alter the built
    // info; null stays null.
    analyticInfo.messageParameters = parameters != null ? new ArrayList<String>(parameters) : null;
    analyticInfo.eventTime = time;
    // Widens the Integer to a long for the wire field; for example 42 becomes 42L, -1 stays -1L,
    // and null passes through unboxed.
    analyticInfo.appVersionCode = versionCode != null ? (long) versionCode : null;
    analyticInfo.serialNumber = serial;
    return analyticInfo;
  }

  /**
   * Output order follows input order, one info per message; a null list makes the loop throw
   * NullPointerException.
   */
  public static List<AnalyticsRequest.AnalyticInfo> toAnalyticInfos(List<AnalyticMessage> analyticMessages) {
    List<AnalyticsRequest.AnalyticInfo> analyticInfos = new ArrayList<>();
    for(AnalyticMessage analyticMessage : analyticMessages) {
      analyticInfos.add(analyticMessage.toAnalyticInfo());
    }
    return analyticInfos;
  }
}
