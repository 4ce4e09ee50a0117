/*
 * Groups the customer message types: search, create, card lookup, updates to single fields with
 * matching responses, and a request pairing an order uuid with a customer uuid. The outer class
 * holds a list of customers, and CustomerDetail holds one customer.
 */
package com.calvotro.common.message;

import com.calvotro.common.base.Customer;
import com.calvotro.common.base.PaymentCardWrapper;
import com.calvotro.core.CoreBaseRequest;

import java.util.List;

public class Customers {
  public List<Customer> customers;  // search result
  public static class CustomerDetail {
    public Customer customer;
  }

  public static class CustomerSearchRequest extends CoreBaseRequest {
    public String searchString;

    public CustomerSearchRequest() {
    }

    public CustomerSearchRequest(String searchString) {
      this.searchString = searchString;
    }
  }

  /**
   * Flat address used only by CustomerCreateRequest; the address update request and response use
   * Customer.Address instead.
   */
  public static class Address {
    public String address1;
    public String address2;
    public String address3;
    public String city;
    public String state;
    public String zip;
  }

  public static class CustomerCreateRequest extends CoreBaseRequest {
    public String lastName;
    public String firstName;
    public Address address;
    public String emailAddress;
    public String phoneNumber;
    /**
     * Primitive, so a request that never sets it reads false.
     */
    public boolean marketingAllowed;
  }

  public static class CustomerCardLookupRequest extends CoreBaseRequest {
    public String id;
    public PaymentCardWrapper card;
  }

  public static class UpdateCustomerNameRequest extends CoreBaseRequest {
    public String firstName;
    public String lastName;
    public boolean marketingAllowed;

    public UpdateCustomerNameRequest() {
    }

    /**
     * Sets all three fields; the no-argument constructor leaves the names null and
     * marketingAllowed false.
     */
    public UpdateCustomerNameRequest(String firstName, String lastName, boolean marketingAllowed) {
      this.firstName = firstName;
      this.lastName = lastName;
      this.marketingAllowed = marketingAllowed;
    }
  }


  /**
   * Each Update...Request pairs a customer id with one new value; the response that follows it
   * holds only that value, typed from Customer.
   */
  public static class UpdateCustomerPhoneNumberRequest extends CoreBaseRequest {
    public String id;
    public String phoneNumber;
  }

  public static class UpdateCustomerPhoneNumberResponse {
    public Customer.PhoneNumber phoneNumber;
  }

  public static class UpdateCustomerAddressRequest extends CoreBaseRequest {
    public String id;
    public Customer.Address address;
  }

  public static class UpdateCustomerAddressResponse {
    public Customer.Address address;
  }

  public static class UpdateCustomerEmailAddressRequest extends CoreBaseRequest {
    public String id;
    public String emailAddress;
  }

  public static class UpdateCustomerEmailAddressResponse {
    public Customer.EmailAddress emailAddress;
  }

  public static class RecordCustomerRequest extends CoreBaseRequest {
    public String orderUuid;
    public String customerUuid;

    public RecordCustomerRequest() {
    }

    /**
     * Sets only the customer uuid; orderUuid stays null until assigned.
     */
    public RecordCustomerRequest(String customerUuid) {
      this.customerUuid = customerUuid;
    }
  }
}
