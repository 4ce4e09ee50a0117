package com.calvotro.syncobserver;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
