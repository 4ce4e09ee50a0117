/*
 * ALogImpl that forwards each WARN and ERROR record to Analytics.error with the stored Context. It
 * drops verbose and debug calls unless LogConfig.DEBUG is set. Only the v and d methods check that
 * flag, so a direct log call at those levels still prints.
 */
package com.calvotro.common.analytics;

import android.content.Context;

import com.calvotro.common2.LogConfig;

import java.util.List;

public class CloverALogImpl extends ALogImpl {
  private final Context ctx;

  public CloverALogImpl(Context ctx) {
    this.ctx = ctx;
  }

  @Override
  protected void sendAnalytics(String tag, String location, String message, List<String> args, Throwable t) {
    // With a null Context nothing is sent, while the line is still printed.
    if (ctx != null) {
      Analytics.error(ctx, tag, location, (message != null) ? message : "null", asStringList(args), t);
    }
  }

  @Override
  public void v(Object logArea, Throwable t, String message, Object... args) {
    if (!LogConfig.DEBUG) return;

    super.v(logArea, t, message, args);
  }

  @Override
  public void v(Object logArea, String message, Object... args) {
    if (!LogConfig.DEBUG) return;

    super.v(logArea, message, args);
  }

  @Override
  public void d(Object logArea, Throwable t, String message, Object... args) {
    if (!LogConfig.DEBUG) return;

    super.d(logArea, t, message, args);
  }

  @Override
  public void d(Object logArea, String message, Object... args) {
    if (!LogConfig.DEBUG) return;

    super.d(logArea, message, args);
  }
}
