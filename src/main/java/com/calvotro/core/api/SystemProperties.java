package com.calvotro.core.api;

/**
 * Various system properties that can be dynamically enabled for a server
 */
public class SystemProperties {

    // should metrics run
    public Boolean metricsEnabled;

    // enable dmesg logging
    public Boolean dmesgLoggingServiceEnabled;

    // enable logcat uploads
    public Boolean logcatUploadEnabled;

    // enable shock monitoring
    public Boolean shockMonitoringEnabled;
}
