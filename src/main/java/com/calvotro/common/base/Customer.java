/*
 * Plain data holders for a customer record with its addresses, phone numbers, email addresses and
 * orders. The one piece of logic is Address.toString, which joins the non-blank address parts into
 * a two-line display string.
 */
package com.calvotro.common.base;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.List;

@Deprecated
public class Customer {
    public String id;
    public String firstName;
    public String lastName;
    public List<Address> addresses;
    // A Phone Number
    public List<PhoneNumber> phoneNumbers;
    // Email address
    public List<EmailAddress> emailAddresses;
    // A customer's orders
    public List<CustomerOrder> orders;
    public boolean marketingAllowed;

    public static class Address implements Serializable {
        public String id;
        public String name;
        // First Line
        public String address1;
        // Second Line
        public String address2;
        // Third Line
        public String address3;
        public String city;
        public String state;
        public String zip;
        public String country;

        @Override
        public String toString() {
            // Blank means null or whitespace only. Example: address1 "A", address2 "B", city "C",
            // state "S" and zip "Z" give "A, B\nC, S Z". A comma follows a street line only when
            // the next line is non-blank.
            String displayAddress = "";
            if (address1 != null && !address1.trim().equals("")) {
                displayAddress += address1;
                if (address2 == null || address2.trim().equals("") == true) {
                    displayAddress += "";
                } else {
                    displayAddress += ", ";
                }
            }
            if (address2 != null && !address2.trim().equals("")) {
                displayAddress += address2;
                if (address3 == null || address3.trim().equals("") == true) {
                    displayAddress += "";
                } else {
                    displayAddress += ", ";
                }
            }
            if (address3 != null && !address3.trim().equals("")) {
                displayAddress += address3;
            }

            // The city always begins a second line.
            if (city != null && !city.trim().equals("")) {
                displayAddress += "\n" + city;
                displayAddress += ", ";
            }
            if (state != null && !state.trim().equals("")) {
                displayAddress += state;
                displayAddress += " ";
            }
            if (zip != null && !zip.trim().equals("")) {
                displayAddress += zip;
            }

            return displayAddress;
        }
    }

    public static class PhoneNumber implements Serializable {
        public String id;
        public String phoneNumber;
    }

    public static class EmailAddress implements Serializable {
        public String id;
        public String emailAddress;
    }

    public static class CustomerOrder {
        public String uuid;
        public Timestamp createdTime;
        public Timestamp modifiedTime;
        public Timestamp deletedTimestamp;
        public Long total;
    }

    public static class CustomerCard {
        public String id;
        public String last4;
    }

    /**
     * Wraps a single customer in its own object.
     */
    public static class CustomerResponse {
        public Customer customer;
    }
}
