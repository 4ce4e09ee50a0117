package com.calvotro.common_secureboard;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
