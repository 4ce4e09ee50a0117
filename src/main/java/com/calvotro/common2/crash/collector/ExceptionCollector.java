/*
 * Turns one stored exception into a single-entry map that holds its formatted stack trace under
 * STACK_TRACE. The context passed to collect is not used.
 */
package com.calvotro.common2.crash.collector;

import android.content.Context;
import android.util.Log;

import com.calvotro.common2.crash.DataMap;

import java.util.Map;

/**
 * A collector which extracts information from an exception.
 */
public class ExceptionCollector extends Collector {

  private final Throwable throwable;

  public ExceptionCollector(final Throwable throwable) {
    this.throwable = throwable;
  }

  @Override
  public Map<String, String> collect(final Context context) {
    final Map<String, String> data = new DataMap();
    data.put("STACK_TRACE", Log.getStackTraceString(throwable));
    return data;
  }

}
