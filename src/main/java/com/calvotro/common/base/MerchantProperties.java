package com.calvotro.common.base;

/**
 * Declares no fields or methods.
 */
public class MerchantProperties {
}
