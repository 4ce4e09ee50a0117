/*
 * Declares an empty interface with no methods, the type Merchant.getOrders returns.
 */
package com.calvotro.sdk;

public interface Orders {
}
