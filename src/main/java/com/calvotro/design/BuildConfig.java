package com.calvotro.design;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
}
