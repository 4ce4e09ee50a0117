/*
 * Holds compile-time logging constants: a log tag plus flags that switch debug and verbose output
 * on.
 */
package com.calvotro.appupdater;

/**
 * Configuration flags for log entries.
 */
public final class LogConfig {

  public static final String TAG = "AppUpdater";
  public static final boolean DEBUG = true;
  public static final boolean LOGV = true;
  public static final boolean LOGVV = LOGV && true;

  private static final boolean LOCAL_LOGVV = true;
}
