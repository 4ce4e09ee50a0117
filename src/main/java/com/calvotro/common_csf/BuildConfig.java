package com.calvotro.common_csf;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
