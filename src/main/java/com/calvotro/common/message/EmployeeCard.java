/*
 * Card record tying a number to its employee and updater, with time strings.
 */
package com.calvotro.common.message;

public class EmployeeCard {
  public String id;
  public String number;

  public String createdTime;
  public String modifiedTime;

  public Employee employee;
  public Employee updater;
}
