/*
 * Holds a device id and certificate, plus a device-creation request filled mostly from
 * android.os.Build.
 */
package com.calvotro.common.message;

import android.os.Build;

public class DeviceInfo {
  public String deviceId;
  public String cert;

  public static class CreateDeviceRequest {
    public String model;
    public String secureId;
    public int versionCode;
    public String serial; // android.os.Build.SERIAL
    public String buildType; // android.os.Build.TYPE
    public String buildNumber;
    public String cpuId;

    /**
     * Reads Build values when constructed; for example, manufacturer "Acme" and model "T1" give
     * model "Acme_T1", and buildNumber takes Build.ID.
     */
    public CreateDeviceRequest(String secureId, int versionCode, String cpuId) {
      model = Build.MANUFACTURER + '_' + Build.MODEL;
      this.secureId = secureId;
      this.versionCode = versionCode;
      this.serial = Build.SERIAL;
      this.buildType = Build.TYPE;
      this.buildNumber = Build.ID;
      this.cpuId = cpuId;
    }
  }
}
