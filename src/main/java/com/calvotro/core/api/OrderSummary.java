package com.calvotro.core.api;

import com.calvotro.core.Customer;

import java.util.List;

/**
 * A subset of order information. Use {@link Order} when all order information is needed.
 */
public class OrderSummary {
  /**
   * The order name.
   */
  public String title;

  /**
   * The date and time the order was created, in milliseconds since the epoch.
   */
  public long timestamp;

  /**
   * Primitive, so a missing total reads as 0.
   */
  public long total;

  /**
   * The unique identifier.
   */
  public String id;

  public boolean isDeleted;

  /**
   * The customer associated with the order.
   */
  public Customer customer;


  /**
   * Kept for older clients; customer holds the associated customer.
   */
  @Deprecated
  public String customerId;

  /**
   * A list of payments associated with this order.
   */
  public List<PaymentSummary> paymentSummary;

  /**
   * The state of the order.
   */
  public String state;

  /**
   * The lastly updated (modified) time in milliseconds since the epoch.
   */
  public long modified;

  /**
   * The order payment state.
   */
  public PaymentState paymentState;

  /**
   * The device from where the order originated.
   */
  public String deviceId;

  /**
   * The amount paid for this order.
   */
  public long paid;

  /**
   * The amount credited for this order.
   */
  public long credited;

  /**
   * The amount refunded for this order.
   */
  public long refunded;

  /**
   * The name of the employee.
   */
  public String employeeName;

  /**
   * The currency code associated with this order.
   */
  public String currency;

  /**
   * General note associated with the order.
   */
  public String note;

  /**
   * The order sales type.
   */
  public String orderType;

  /**
   * Nullable, so an unset value is distinct from false.
   */
  public Boolean isAuth;

}
