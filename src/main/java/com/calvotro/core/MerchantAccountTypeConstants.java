/*
 * Holds two string constants that name merchant account types; it declares no methods.
 */
package com.calvotro.core;

@SuppressWarnings( { "checkstyle:finalclass", "checkstyle:constantname" } )
public class MerchantAccountTypeConstants {
  public static final String CLOVER_BASIC = "clover_basic";
  public static final String CLOVER_PRO   = "clover_pro";
}
