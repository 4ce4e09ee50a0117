package com.calvotro.core.api;

/**
 * Holds tender keys.
 */
@Deprecated
public class Tenders {
  // The key for genius tender
  public static final String GENIUS = "GENIUS";
}
