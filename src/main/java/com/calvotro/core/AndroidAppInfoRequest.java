/*
 * Request body carrying the device's build details and the apps installed on it, one DeviceAppInfo
 * each.
 */
package com.calvotro.core;

import java.util.List;

public class AndroidAppInfoRequest extends CoreBaseRequest {

    public String buildDisplay;
    public String buildModel;
    public String buildSerial;
    public Integer buildNumber;
    public long buildTime;

    public List<DeviceAppInfo> apps;
}
