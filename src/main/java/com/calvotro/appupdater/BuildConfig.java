package com.calvotro.appupdater;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.calvotro.appupdater";
  public static final String BUILD_TYPE = "release";
}
