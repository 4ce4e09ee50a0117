/*
 * Field limits for a swap request event. None of the four fields is required, and id, type and
 * serial number each have a maximum length.
 */
package com.calvotro.common.device;

public interface SwapRequestEvent$Constraints  {
  public static final boolean ID_IS_REQUIRED = false;
  public static final long ID_MAX_LEN = 13 ;

  public static final boolean TYPE_IS_REQUIRED = false;
  public static final long TYPE_MAX_LEN = 32 ;

  public static final boolean SERIALNUMBER_IS_REQUIRED = false;
  public static final long SERIALNUMBER_MAX_LEN = 32 ;

  public static final boolean CREATEDTIME_IS_REQUIRED = false;
}
