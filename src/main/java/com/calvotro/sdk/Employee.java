package com.calvotro.sdk;

import androidx.annotation.Keep;

/**
 * Represents an employee or user of a Clover device.
 */
@Keep
public interface Employee {

  /** Returns a unique identifier for this employee */
  String getId();

  /** Returns the employee name (e.g. "John Smith") */
  String getName();

  /** Returns an alternate employee name, to be used for display purposes. */
  String getDisplayName();

  /** Returns the email address for this employee */
  String getEmail();

  /** Returns the employee nickname (e.g. "johnny") */
  String getNickname();


  /** Returns the employee role */
  public enum Role {
    /**
     * Declaration order fixes ordinal(), so reordering changes any stored ordinal values.
     */
    ADMIN, EMPLOYEE, MANAGER
  }
  /**
   * Returns the employee role as one of the values of Role.
   */
  Role getRole();

  /** Returns the unhashed pin for this employee */
  String getUnhashedPin();

  /** Returns true if the PIN is set for this employee otherwise false. */
  boolean isPinSet();

  /** Returns true if the employee is active */
  boolean isActive();

  /** Returns the last modify time of this employee in milliseconds since January 1, 1970 */
  long getModifiedTime();
}
