/*
 * One app installed on a device, identified by package name, with its version code and last update
 * time.
 */
package com.calvotro.core;

public class DeviceAppInfo {
    public String packageName;
    public String name;
    public Integer versionCode;
    public long lastUpdateTime;
}
