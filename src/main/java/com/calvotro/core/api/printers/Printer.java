package com.calvotro.core.api.printers;

/**
 * A printer registered for the merchant.
 */
public class Printer {
  public String name;
  public String model;
  public String mac;
  public String ipAddress;
}
