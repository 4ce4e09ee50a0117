/*
 * Describes a hardware device by name, a resource id and a canonical name. An id and address are
 * filled in later by either of two setters, which write the same two fields.
 */
package com.calvotro.common.base;

public class HardwareDevice {
  public String name;
  public int resource;
  public String canonicalName;
  public String deviceID;
  public String deviceAddress;

  public HardwareDevice(String name, int resource, String canonicalName) {
    this.name = name;
    this.resource = resource;
    this.canonicalName = canonicalName;
    // deviceAddress also stays at its default null until a setter runs.
    deviceID = null;
  }

  public void setBluetoothDetails(String id, String address) {
    deviceID = id;
    deviceAddress = address;
  }

  public void setIpAddress(String id, String address) {
    deviceID = id;
    deviceAddress = address;
  }
}
