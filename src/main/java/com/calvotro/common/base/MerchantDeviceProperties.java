/*
 * Device settings record, with a nested response type that wraps one instance in its device field.
 */
package com.calvotro.common.base;

public class MerchantDeviceProperties {
  public String name;
  public String orderPrefix;
  public Integer terminalPrefix;
  public Integer usbPrintWait;

  public static class MerchantDevicePropertiesResponse {
    public MerchantDeviceProperties device;
  }
}
