/*
 * Public mutable holder for one order's summary: identifiers, title, long amounts, timestamps,
 * state and type strings, and currency.
 */
package com.calvotro.common.base;

import com.calvotro.sdk.Currency;

public class OrderSummary {
  public String id;
  public String customerId;
  public String title;
  public long total;
  public long paid;
  public long refunded;
  public long timestamp;
  public long modified;
  public String state;
  public String orderType;
  public String employeeName;
  public Currency currency;
}
