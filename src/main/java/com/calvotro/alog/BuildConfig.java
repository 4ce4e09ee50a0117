package com.calvotro.alog;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
