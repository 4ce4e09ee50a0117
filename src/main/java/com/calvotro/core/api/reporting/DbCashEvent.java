package com.calvotro.core.api.reporting;

import java.util.Date;

public class DbCashEvent {
  public Type type;
  /**
   * amountChange and total are signed, so removals show as negatives.
   */
  public Long amountChange; // can be negative, can be positive
  public Date timestamp; // time that this occurred
  public Long total; // can be negative, can be positive
  public String device;
  public String deviceName;
  public String employeeId;
  public String employeeName;
  public String note;

  public static enum Type {
    LOAD, TRANSACTION, OPEN, ADJUSTMENT, COUNT, UNLOAD
  }

  /**
   * Returns an empty string instead of null when no device is set.
   */
  public String getdeviceId() {
    return device == null ? "" : device;
  }
}
